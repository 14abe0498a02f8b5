// Stand-in for MPAndroidChart's ILineDataSet: what the chart and the app read from a line's data.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    Entry getEntryForXValue(float xValue, float closestToY);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    float getLineWidth();

    int getHighLightColor();

    YAxis.AxisDependency getAxisDependency();

    void calcMinMax();
}
