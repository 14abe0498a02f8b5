package evsaria.com.sensor.meansure;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
 * This activity overlays five cursor views on a line chart and keeps each cursor's marker on the
 * plotted line.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    public static String TAG = "HorizontalLineChartsActivity";

    /**
     * Children 0 to 4 are the cursors from left to right, at offsets -2, -1, 0, +1 and +2 steps
     * from the centre cursor.
     */
    private AutoRelativeLayout chartContainer2; // Container holding the five cursor views

    private LineChart lineChart;          // Chart the cursors are placed on
    private TextView coordinateText;

    /**
     * firstXValue belongs to child 0, and pointX1 to pointX4 belong to children 1 to 4, so the
     * indices must stay aligned with the child order.
     */
    private float pointX1; // X values of the cursors
    private float pointX2;
    private float pointX3;
    private float pointX4;

    private float firstXValue; // X value of the first cursor
    private Entry currentEntry;


    private Entry cursorEntryL; // Entries under the cursors
    private Entry cursorEntryN;
    private Entry cursorEntryO;
    private Entry selectedEntry;

    private float deltaHigh = 0.0f;
    private float baseValue = 0.0f;

    private int pageIndex = 0;

    private int[] chartIcons = {
            R.drawable.hor_velocity,
            R.drawable.hor_acceleration,
            R.drawable.hor_envelop,
            R.drawable.hor_displacements
    };



    /**
     * Reads the entries under the cursor views and places their points vertically on the line.
     */
    private void positionPointViews() {

        // Only the chart's horizontal offset is subtracted before each lookup. The child's y
        // position is passed through unchanged.
        int[] screenPosition = new int[2];
        lineChart.getLocationOnScreen(screenPosition);

         /*Update the display coordinates and xVal at the same time.*/
        int[] src2 = new int[2];
        chartContainer2.getChildAt(1).getLocationInWindow(src2);

        int[] src3 = new int[2];
        chartContainer2.getChildAt(2).getLocationInWindow(src3);

        Entry entry2 = lineChart.getEntryByTouchPoint(src2[0] - screenPosition[0], src2[1]);
        Entry entry3 = lineChart.getEntryByTouchPoint(src3[0] - screenPosition[0], src3[1]);

        // The text is updated only when the centre cursor has an entry, and it shows the x value
        // and Δx with two decimals.
        if (entry3 != null) {
            coordinateText.setText("x:" + roundToTwo(entry3.getX()) + " \u0394x:" + roundToTwo(Math.abs(entry3.getX() - entry2.getX())));
        }

        /*Update the height of the point at the same time.*/
        int[] src1 = new int[2];
        chartContainer2.getChildAt(0).getLocationInWindow(src1);
        Entry entry1 = lineChart.getEntryByTouchPoint(src1[0] - screenPosition[0], src1[1]);

        int[] src4 = new int[2];
        chartContainer2.getChildAt(3).getLocationInWindow(src4);
        Entry entry4 = lineChart.getEntryByTouchPoint(src4[0] - screenPosition[0], src4[1]);

        int[] src5 = new int[2];
        chartContainer2.getChildAt(4).getLocationInWindow(src5);
        Entry entry5 = lineChart.getEntryByTouchPoint(src5[0] - screenPosition[0], src5[1]);

        // Child 2's marker height is used for all five cursors, so the markers must share one
        // layout.
        int pointHeight = chartContainer2.getChildAt(2).findViewById(R.id.line_point).getHeight();

        MPPointD pixels2 = lineChart.getPixelForValues(entry3.getX(), entry3.getY(), YAxis.AxisDependency.LEFT);
        // When the line pixel lies within one marker height of the container's top, the marker's
        // top goes on the line. Otherwise it is raised by its own height so its bottom sits on the
        // line. For example, with content top 20, marker height 30 and pixel y 150, setY is 100.
        if (pixels2.y < chartContainer2.getY() + pointHeight) {
            chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (pixels2.y - (double) lineChart.getContentRect().top));
        } else {
            chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (pixels2.y - (double) lineChart.getContentRect().top - (double) pointHeight));
        }

        /*cursor point pixel.*/
        if (entry1 != null) {
            // firstXValue, pointX1 and the others are set here as well, so the stored values
            // follow a cursor that was dragged rather than moved by moveCursorTo.
            firstXValue = entry1.getX();

            MPPointD pixels1 = lineChart.getPixelForValues(entry1.getX(), entry1.getY(), YAxis.AxisDependency.LEFT);
            if (pixels1.y < chartContainer2.getY() + pointHeight) {
                chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
            }

        }

        if (entry2 != null) {
            pointX1 = entry2.getX();
            MPPointD pixels = lineChart.getPixelForValues(entry2.getX(), entry2.getY(), YAxis.AxisDependency.LEFT);
            if (pixels.y < chartContainer2.getY() + pointHeight) {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pixels.y - (double) lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pixels.y - (double) lineChart.getContentRect().top - (double) pointHeight));
            }
        }

        if (entry3 != null) {
            pointX2 = entry3.getX();
        }

        if (entry4 != null) {
            pointX3 = entry4.getX();
            MPPointD pixels3 = lineChart.getPixelForValues(entry4.getX(), entry4.getY(), YAxis.AxisDependency.LEFT);
            if (pixels3.y < chartContainer2.getY() + pointHeight) {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (pixels3.y - (double) lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (pixels3.y - (double) lineChart.getContentRect().top - (double) pointHeight));
            }
        }

        if (entry5 != null) {
            pointX4 = entry5.getX();
            MPPointD pixels4 = lineChart.getPixelForValues(entry5.getX(), entry5.getY(), YAxis.AxisDependency.LEFT);
            if (pixels4.y < chartContainer2.getY() + pointHeight) {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (pixels4.y - (double) lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (pixels4.y - (double) lineChart.getContentRect().top - (double) pointHeight));
            }
        }

    }


    /**
     * Move the cursors to the entries around the given index.
     *
     * @param lowerX   Entry index of the center cursor.
     * @param duration Distance in entries between neighbouring cursors.
     */
    private void moveCursorTo(double lowerX, double duration) {
        try {
            // Each of the five cursors reads the index lowerX + k*duration for k = -2, -1, 0, 1,
            // 2. An index below 0 snaps to entry 0, an index above getLineData().getEntryCount() snaps to
            // entry j() - 1, and any other index is cut toward zero by the int cast. For example,
            // lowerX 10.6 with duration 3 gives indices 4, 7, 10, 13 and 16.
            if ((lowerX - (2 * duration)) < 0) {
                // Only the first data set of the chart is read, for every cursor.
                cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                firstXValue = cursorEntryL.getX();
            } else if ((lowerX - (2 * duration)) > lineChart.getLineData().getEntryCount()) {
                cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                firstXValue = cursorEntryL.getX();
            } else {
                cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX - (2 * duration)));
                firstXValue = cursorEntryL.getX();
            }

            if ((lowerX - (duration)) < 0) {
                currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                pointX1 = currentEntry.getX();
            } else if ((lowerX - (duration)) > lineChart.getLineData().getEntryCount()) {
                currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                pointX1 = currentEntry.getX();
            } else {
                currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX - (duration)));
                pointX1 = currentEntry.getX();
            }

            if ((lowerX - (0 * duration)) < 0) {
                cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                pointX2 = cursorEntryN.getX();
            } else if ((lowerX - (0 * duration)) > lineChart.getLineData().getEntryCount()) {
                cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                pointX2 = cursorEntryN.getX();
            } else {
                cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX - (0 * duration)));
                pointX2 = cursorEntryN.getX();
            }

            if ((lowerX + (duration)) < 0) {
                cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                pointX3 = cursorEntryO.getX();
            } else if ((lowerX + (duration)) > lineChart.getLineData().getEntryCount()) {
                cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                pointX3 = cursorEntryO.getX();
            } else {
                cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX + (duration)));
                pointX3 = cursorEntryO.getX();
            }

            if ((lowerX + (2 * duration)) < 0) {
                selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                pointX4 = selectedEntry.getX();
            } else if ((lowerX + (2 * duration)) > lineChart.getLineData().getEntryCount()) {
                selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                pointX4 = selectedEntry.getX();
            } else {
                selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX + (2 * duration)));
                pointX4 = selectedEntry.getX();
            }

            // Δx is the distance between the centre cursor (child 2) and its left neighbour (child
            // 1). positionPointViews shows the same pair.
            if (cursorEntryN != null && currentEntry != null) {
                coordinateText.setText("x:" + roundToTwo(cursorEntryN.getX()) + " \u0394x:" + roundToTwo(Math.abs(cursorEntryN.getX() - currentEntry.getX())));
            }

            // A cursor is moved horizontally only while its entry lies strictly inside the data's x range.

            if (cursorEntryL.getX() > lineChart.getLineData().getXMin() && cursorEntryL.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryL.getX(), cursorEntryL.getY(), YAxis.AxisDependency.LEFT);
                // X is made relative to the content rectangle's left edge because the cursor views
                // are positioned inside the container, not the whole chart.
                chartContainer2.getChildAt(0).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }

            if (currentEntry.getX() > lineChart.getLineData().getXMin() && currentEntry.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(currentEntry.getX(), currentEntry.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(1).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }
            if (cursorEntryN.getX() > lineChart.getLineData().getXMin() && cursorEntryN.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryN.getX(), cursorEntryN.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(2).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }
            if (cursorEntryO.getX() > lineChart.getLineData().getXMin() && cursorEntryO.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryO.getX(), cursorEntryO.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(3).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }

            if (selectedEntry.getX() > lineChart.getLineData().getXMin() && selectedEntry.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(selectedEntry.getX(), selectedEntry.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(4).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }

            // This vertical pass runs for every cursor, including those the horizontal pass above
            // left in place.
            int pointHeight = chartContainer2.getChildAt(2).findViewById(R.id.line_point).getHeight();

            if (cursorEntryL != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryL.getX(), cursorEntryL.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }

            if (currentEntry != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(currentEntry.getX(), currentEntry.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }


            if (cursorEntryN != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryN.getX(), cursorEntryN.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }

            if (cursorEntryO != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryO.getX(), cursorEntryO.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }

            if (selectedEntry != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(selectedEntry.getX(), selectedEntry.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }

        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Cursor exception operation");
        }

    }

}
