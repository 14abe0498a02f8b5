package evsaria.com.sensor.meansure;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.zhy.autolayout.AutoRelativeLayout;
import evsaria.com.sensor.R;

/**
 * This screen drives five cursor views inside chartContainer2 over a LineChart and listens for
 * global layout passes.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    public static String TAG = "HorizontalLineChartsActivity";
    /**
     * The cursor fields pair with children and stored X values by index. cursorEntryL pairs with
     * child 0 and firstXValue. currentEntry pairs with child 1 and pointX1, cursorEntryN with
     * child 2 and pointX2, cursorEntryO with child 3 and pointX3, and selectedEntry with child 4
     * and pointX4.
     */
    private Entry cursorEntryL;
    private Entry cursorEntryN;
    private Entry cursorEntryO;
    private Entry selectedEntry;
    private AutoRelativeLayout chartContainer2;
    private LineChart lineChart;
    private TextView coordinateText;
    private TextView valueText;
    private float firstXValue;
    private Entry currentEntry;
    private float pointX1;
    private float pointX2;
    private float pointX3;
    private float pointX4;
    private int childLeft4;
    private int childLeft3;
    private int childLeft2;
    private int childLeft1;
    private int childLeft0;
    private float baseWidth;
    private int displayMode;
    private float markerOffset = 0.0F;
    private int markerIndex = 0;
    private int modeIndex = 0;
    /**
     * Both icon arrays hold four drawables, so any index into them must stay within 0 to 3.
     */
    private int[] modeSelectorIcons = {R.drawable.selector_sigle, R.drawable.selector_double,
            R.drawable.selector_times, R.drawable.selector_side};
    private int[] chartTypeIcons = {R.drawable.hor_velocity, R.drawable.hor_acceleration,
            R.drawable.hor_envelop, R.drawable.hor_displacements};

    // Reads the chart entries under the five cursor views and moves each cursor's point onto its entry.
    private void alignMarkersToEntries() {
        int[] chartScreenLoc = new int[2];
        lineChart.getLocationOnScreen(chartScreenLoc);

        int[] loc0 = new int[2];
        chartContainer2.getChildAt(0).getLocationInWindow(loc0);
        // Each cursor child is sampled at its window position, with the chart's screen X
        // subtracted from the horizontal part. Children 0 to 4 follow the same pattern.
        Entry e0 = lineChart.getEntryByTouchPoint((float) loc0[0] - chartScreenLoc[0], loc0[1]);

        int[] loc1 = new int[2];
        chartContainer2.getChildAt(1).getLocationInWindow(loc1);
        Entry e1 = lineChart.getEntryByTouchPoint((float) loc1[0] - chartScreenLoc[0], loc1[1]);

        int[] loc2 = new int[2];
        chartContainer2.getChildAt(2).getLocationInWindow(loc2);
        Entry e2 = lineChart.getEntryByTouchPoint((float) loc2[0] - chartScreenLoc[0], loc2[1]);

        int[] loc3 = new int[2];
        chartContainer2.getChildAt(3).getLocationInWindow(loc3);
        Entry e3 = lineChart.getEntryByTouchPoint((float) loc3[0] - chartScreenLoc[0], loc3[1]);

        int[] loc4 = new int[2];
        chartContainer2.getChildAt(4).getLocationInWindow(loc4);
        Entry e4 = lineChart.getEntryByTouchPoint((float) loc4[0] - chartScreenLoc[0], loc4[1]);

        // Only child 0's dot height is read, and it is used for all five dots, so they are
        // expected to share one size. Before layout this height is 0 and no shift happens.
        int dotSize = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
        coordinateText.setText("x:" + roundToTwo(e0.getX()) + " y:" + roundToTwo(e0.getY()));
        MPPointD lp0 = lineChart.getPixelForValues(e0.getX(), e0.getY(), YAxis.AxisDependency.LEFT);
        // This rule is the same for all five dots. Within one dot height of the container's Y, the
        // dot is placed at the point without a shift. Anywhere lower, it is raised by one dot
        // height.
        if (lp0.y < chartContainer2.getY() + dotSize) {
            chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (lp0.y - lineChart.getContentRect().top));
        } else {
            chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (lp0.y - lineChart.getContentRect().top - dotSize));
        }
        if (e0 != null) {
            firstXValue = e0.getX();
        }
        if (e1 != null) {
            pointX1 = e1.getX();
            MPPointD lp1 = lineChart.getPixelForValues(e1.getX(), e1.getY(), YAxis.AxisDependency.LEFT);
            if (lp1.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (lp1.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (lp1.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (e2 != null) {
            pointX2 = e2.getX();
            MPPointD lp2 = lineChart.getPixelForValues(e2.getX(), e2.getY(), YAxis.AxisDependency.LEFT);
            if (lp2.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (lp2.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (lp2.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (e3 != null) {
            pointX3 = e3.getX();
            MPPointD lp3 = lineChart.getPixelForValues(e3.getX(), e3.getY(), YAxis.AxisDependency.LEFT);
            if (lp3.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (lp3.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (lp3.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (e4 != null) {
            pointX4 = e4.getX();
            MPPointD lp4 = lineChart.getPixelForValues(e4.getX(), e4.getY(), YAxis.AxisDependency.LEFT);
            if (lp4.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (lp4.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (lp4.y - lineChart.getContentRect().top - dotSize));
            }
        }
    }

    // Places the five cursors on the entries at 1x to 5x of the given index, clamped to the data range.
    private void seekTo(double value) {
        if (value * 1 < 0) {
            cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            firstXValue = lineChart.getLineData().getXMin();
        } else if (value * 1 > lineChart.getLineData().getEntryCount()) {
            cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            firstXValue = lineChart.getLineData().getXMax();
        } else {
            cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 1));
            firstXValue = cursorEntryL.getX();
        }

        if (value * 2 < 0) {
            currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            pointX1 = lineChart.getLineData().getXMin();
        } else if (value * 2 > lineChart.getLineData().getEntryCount()) {
            currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            pointX1 = lineChart.getLineData().getXMax();
        } else {
            currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 2));
            pointX1 = currentEntry.getX();
        }

        if (value * 3 < 0) {
            cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            pointX2 = lineChart.getLineData().getXMin();
        } else if (value * 3 > lineChart.getLineData().getEntryCount()) {
            cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            pointX2 = lineChart.getLineData().getXMax();
        } else {
            cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 3));
            pointX2 = cursorEntryN.getX();
        }

        if (value * 4 < 0) {
            cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            pointX3 = lineChart.getLineData().getXMin();
        } else if (value * 4 > lineChart.getLineData().getEntryCount()) {
            cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            pointX3 = lineChart.getLineData().getXMax();
        } else {
            cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 4));
            pointX3 = cursorEntryO.getX();
        }

        if (value * 5 < 0) {
            selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            pointX4 = lineChart.getLineData().getXMin();
        } else if (value * 5 > lineChart.getLineData().getEntryCount()) {
            selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            pointX4 = lineChart.getLineData().getXMax();
        } else {
            selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 5));
            pointX4 = selectedEntry.getX();
        }

        // A cursor is moved sideways only when its entry lies strictly between g() and h().
        // Entries sitting on either bound keep the cursor's previous X.
        if (cursorEntryL.getX() > lineChart.getLineData().getXMin() && cursorEntryL.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp0 = lineChart.getPixelForValues(cursorEntryL.getX(), cursorEntryL.getY(), YAxis.AxisDependency.LEFT);
            // The content rect's left edge is subtracted, so the child's X is measured from that
            // edge and not from the chart's own left.
            chartContainer2.getChildAt(0).setX((float) (lp0.x - lineChart.getContentRect().left));
        }
        if (currentEntry.getX() > lineChart.getLineData().getXMin() && currentEntry.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp1 = lineChart.getPixelForValues(currentEntry.getX(), currentEntry.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(1).setX((float) (lp1.x - lineChart.getContentRect().left));
        }
        if (cursorEntryN.getX() > lineChart.getLineData().getXMin() && cursorEntryN.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp2 = lineChart.getPixelForValues(cursorEntryN.getX(), cursorEntryN.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(2).setX((float) (lp2.x - lineChart.getContentRect().left));
        }
        if (cursorEntryO.getX() > lineChart.getLineData().getXMin() && cursorEntryO.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp3 = lineChart.getPixelForValues(cursorEntryO.getX(), cursorEntryO.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(3).setX((float) (lp3.x - lineChart.getContentRect().left));
        }
        if (selectedEntry.getX() > lineChart.getLineData().getXMin() && selectedEntry.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp4 = lineChart.getPixelForValues(selectedEntry.getX(), selectedEntry.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(4).setX((float) (lp4.x - lineChart.getContentRect().left));
        }

        int dotSize = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
        // The coordinate text always follows cursor 0, rounded by roundToTwo.
        coordinateText.setText("x:" + roundToTwo(cursorEntryL.getX()) + " y:" + roundToTwo(cursorEntryL.getY()));
        MPPointD lp0 = lineChart.getPixelForValues(cursorEntryL.getX(), cursorEntryL.getY(), YAxis.AxisDependency.LEFT);
        if (lp0.y < chartContainer2.getY() + dotSize) {
            chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (lp0.y - lineChart.getContentRect().top));
        } else {
            chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (lp0.y - lineChart.getContentRect().top - dotSize));
        }
        if (currentEntry != null) {
            MPPointD lp1 = lineChart.getPixelForValues(currentEntry.getX(), currentEntry.getY(), YAxis.AxisDependency.LEFT);
            if (lp1.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (lp1.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (lp1.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (cursorEntryN != null) {
            MPPointD lp2 = lineChart.getPixelForValues(cursorEntryN.getX(), cursorEntryN.getY(), YAxis.AxisDependency.LEFT);
            if (lp2.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (lp2.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (lp2.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (cursorEntryO != null) {
            MPPointD lp3 = lineChart.getPixelForValues(cursorEntryO.getX(), cursorEntryO.getY(), YAxis.AxisDependency.LEFT);
            if (lp3.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (lp3.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (lp3.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (selectedEntry != null) {
            MPPointD lp4 = lineChart.getPixelForValues(selectedEntry.getX(), selectedEntry.getY(), YAxis.AxisDependency.LEFT);
            if (lp4.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (lp4.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (lp4.y - lineChart.getContentRect().top - dotSize));
            }
        }
    }

    private void resetMarkers() {
        childLeft0 = 0;
        childLeft1 = 0;
        childLeft2 = 0;
        childLeft3 = 0;
        childLeft4 = 0;
        // The display mode and every childLeft offset are set back together, so a reset leaves no
        // offset from an earlier layout.
        displayMode = 4;
        // The container is emptied first so it ends with exactly five children. getChildAt(0..4)
        // elsewhere depends on that count and order.
        chartContainer2.removeAllViews();
        // Starting X is baseWidth * (i + 3) / 20, which runs from 3/20 to 7/20 of the width. With
        // baseWidth 1000 that gives 150, 200, 250, 300 and 350.
        for (int i = 0; i < 5; i++) {
            // Only the middle child, index 2, is built by addHighlightPoint. The other four use
            // addHighlightLine2.
            if (i == 2) {
                addHighlightPoint(baseWidth * ((float) i + 3) / 20f);
            } else {
                addHighlightLine2(baseWidth * ((float) i + 3) / 20f);
            }
        }
        // Positioning and touch setup run after all five children are added.
        positionPointViews();
        setupTouch();
    }
}
