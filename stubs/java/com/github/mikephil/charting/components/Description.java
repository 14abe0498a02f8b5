// Stand-in for MPAndroidChart's Description: the chart's corner text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

}
