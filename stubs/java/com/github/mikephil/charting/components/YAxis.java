// Stand-in for MPAndroidChart's YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * Kept, but unlike MPAndroidChart's YAxis, which returns it from getAxisDependency, this stub
     * gives no way to read it.
     */
    private final AxisDependency axisDependency;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public YAxis(AxisDependency position) {
        axisDependency = position;
    }

}
