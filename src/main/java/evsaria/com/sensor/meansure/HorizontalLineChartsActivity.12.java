package evsaria.com.sensor.meansure;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.zhy.autolayout.AutoRelativeLayout;

import evsaria.com.sensor.comment.prefs.PrefManager;

/**
 * Activity showing a line chart with cursor views laid over it. Each cursor is stored as a chart
 * x-value and redrawn at the matching pixel whenever the chart is zoomed or dragged.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    public static String TAG = "HorizontalLineChartsActivity";
    private TextView valueText;
    /**
     * Number of cursor views in use: mode 1 uses child 0, mode 2 uses children 0 and 1, and modes
     * 3 and 4 use children 0 to 4 of cursorContainer.
     */
    private int cursorMode;
    private int cursorState;
    /**
     * Chart x-values of the cursors. They are turned back into pixels with getPixelForValues, so a
     * cursor stays on the same data point as the view changes.
     */
    private float cursorX1;
    private float cursorX2;
    private float cursorX3;
    private float cursorX4;
    private float cursorX5;
    private AutoRelativeLayout cursorContainer;
    /**
     * Left pixel positions of the cursor views, recorded when a chart gesture ends.
     */
    private int cursorLeft1;
    private int cursorLeft2;
    private int cursorLeft3;
    private int cursorLeft4;
    private int cursorLeft5;
    private PrefManager prefManager;
    private LineChart lineChart;
    private float deltaHigh = 0.0F;
    private float avgValue = 0.0F;
    private int displayMode = 0;
    private int pointX = 0;
    private int pointY = 0;
    private int[] chartTypeIconsSelected = {evsaria.com.sensor.R.drawable.selector_wave_selected,
            evsaria.com.sensor.R.drawable.selector_spectrum_selected};

    // Keeps the cursor views aligned with their chart values while the chart is zoomed or dragged
    private void initChartGestureListener() {
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
                lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);
                float right = lineChart.getViewPortHandler().getContentRect().right;
                float left = lineChart.getContentRect().left;
                lineChart.getPixelForValues(cursorX1, 0.0F, YAxis.AxisDependency.LEFT);
            }

            @Override
            public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
                Log.e("chart_drag", "ended:");
                if (cursorMode == 1) {
                    // Reads only as many children as the mode uses. Modes 3 and 4 expect at least
                    // five children in the container, in cursor order.
                    cursorLeft1 = cursorContainer.getChildAt(0).getLeft();
                } else if (cursorMode == 2) {
                    cursorLeft1 = cursorContainer.getChildAt(0).getLeft();
                    cursorLeft2 = cursorContainer.getChildAt(1).getLeft();
                } else if (cursorMode == 3) {
                    cursorLeft1 = cursorContainer.getChildAt(0).getLeft();
                    cursorLeft2 = cursorContainer.getChildAt(1).getLeft();
                    cursorLeft3 = cursorContainer.getChildAt(2).getLeft();
                    cursorLeft4 = cursorContainer.getChildAt(3).getLeft();
                    cursorLeft5 = cursorContainer.getChildAt(4).getLeft();
                } else if (cursorMode == 4) {
                    cursorLeft1 = cursorContainer.getChildAt(0).getLeft();
                    cursorLeft2 = cursorContainer.getChildAt(1).getLeft();
                    cursorLeft3 = cursorContainer.getChildAt(2).getLeft();
                    cursorLeft4 = cursorContainer.getChildAt(3).getLeft();
                    cursorLeft5 = cursorContainer.getChildAt(4).getLeft();
                }
            }

            @Override
            public void onChartFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
                Log.e("chart_drag", "chartFling:");
            }

            @Override
            public void onChartScale(MotionEvent event, float scaleX, float scaleY) {
                // Nothing to move until cursor views have been added.
                if (cursorContainer.getChildCount() > 0
                        && cursorContainer.getChildCount() > 0) {
                    // Cursor positions passed to the move methods are pixel offsets from the left
                    // edge of the chart content area.
                    float left = lineChart.getViewPortHandler().getContentRect().left;
                    float right = lineChart.getViewPortHandler().getContentRect().right;
                    if (cursorMode == 1) {
                        MPPointD cursor1 = lineChart.getPixelForValues(cursorX1, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD xMin = lineChart.getPixelForValues(lineChart.getLineData().getXMin(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        MPPointD xMax = lineChart.getPixelForValues(lineChart.getLineData().getXMax(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        // scaleX of 1 or more means zooming in. The cursor's own pixel is used as
                        // is.
                        if (scaleX >= 1.0) {
                            moveSingleCursor((float) (cursor1.x - left));
                        } else if (xMin.x > left && xMax.x > right) {
                            moveSingleCursor((float) (cursor1.x - xMin.x));
                        } else if (xMax.x < right && xMin.x < left) {
                            moveSingleCursor((float) (right - xMax.x + (cursor1.x - left)));
                        } else if (!(xMax.x < right) || !(xMin.x > left)) {
                            moveSingleCursor((float) (cursor1.x - left));
                        }
                    } else if (cursorMode == 2) {
                        MPPointD cursor1 = lineChart.getPixelForValues(cursorX1, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor2 = lineChart.getPixelForValues(cursorX2, 0.0F, YAxis.AxisDependency.LEFT);
                        // Pixel of x = 0. Modes 2 to 4 measure from this point, while mode 1
                        // measures from the data minimum.
                        MPPointD origin = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD xMax = lineChart.getPixelForValues(lineChart.getLineData().getXMax(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        if (scaleX >= 1.0F) {
                            moveDoubleCursors((float) (cursor1.x - left), (float) (cursor2.x - left));
                        } else if (origin.x > left && xMax.x > right) {
                            moveDoubleCursors((float) (cursor1.x - origin.x), (float) (cursor2.x - origin.x));
                        } else if (xMax.x < right && origin.x < left) {
                            moveDoubleCursors((float) (right - xMax.x + cursor1.x - left),
                                    (float) (right - xMax.x + cursor2.x - left));
                        } else {
                            moveDoubleCursors((float) (cursor1.x - left), (float) (cursor2.x - left));
                        }
                    } else if (cursorMode == 3) {
                        MPPointD cursor1 = lineChart.getPixelForValues(cursorX1, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor2 = lineChart.getPixelForValues(cursorX2, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor3 = lineChart.getPixelForValues(cursorX3, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor4 = lineChart.getPixelForValues(cursorX4, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor5 = lineChart.getPixelForValues(cursorX5, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD origin = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD xMax = lineChart.getPixelForValues(lineChart.getLineData().getXMax(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        if (scaleX >= 1.0F) {
                            moveMode3Cursors((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        } else if (origin.x > left && xMax.x > right) {
                            moveMode3Cursors((float) (cursor1.x - origin.x), (float) (cursor2.x - origin.x),
                                    (float) (cursor3.x - origin.x), (float) (cursor4.x - origin.x),
                                    (float) (cursor5.x - origin.x));
                        } else if (xMax.x < right && origin.x < left) {
                            moveMode3Cursors((float) (right - xMax.x + cursor1.x - left),
                                    (float) (right - xMax.x + cursor2.x - left),
                                    (float) (right - xMax.x + cursor3.x - left),
                                    (float) (right - xMax.x + cursor4.x - left),
                                    (float) (right - xMax.x + cursor5.x - left));
                        } else {
                            moveMode3Cursors((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        }
                    } else if (cursorMode == 4) {
                        MPPointD cursor1 = lineChart.getPixelForValues(cursorX1, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor2 = lineChart.getPixelForValues(cursorX2, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor3 = lineChart.getPixelForValues(cursorX3, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor4 = lineChart.getPixelForValues(cursorX4, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor5 = lineChart.getPixelForValues(cursorX5, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD origin = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD xMax = lineChart.getPixelForValues(lineChart.getLineData().getXMax(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        if (scaleX >= 1.0F) {
                            moveMode4Cursors((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        } else if (origin.x > left && xMax.x > right) {
                            moveMode4Cursors((float) (cursor1.x - origin.x), (float) (cursor2.x - origin.x),
                                    (float) (cursor3.x - origin.x), (float) (cursor4.x - origin.x),
                                    (float) (cursor5.x - origin.x));
                        } else if (xMax.x < right && origin.x < left) {
                            moveMode4Cursors((float) (right - xMax.x + cursor1.x - left),
                                    (float) (right - xMax.x + cursor2.x - left),
                                    (float) (right - xMax.x + cursor3.x - left),
                                    (float) (right - xMax.x + cursor4.x - left),
                                    (float) (right - xMax.x + cursor5.x - left));
                        } else {
                            moveMode4Cursors((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        }
                    } else if (cursorState != 0) {
                        resetCursors();
                    }
                }
            }

            @Override
            public void onChartTranslate(MotionEvent event, float dX, float dY) {
                if (cursorContainer.getChildCount() > 0) {
                    // The chart data is cast to LineData, so it must hold line data.
                    MPPointD xMin = lineChart.getPixelForValues(((LineData) lineChart.getData()).getXMin(), 0.0F,
                            YAxis.AxisDependency.LEFT);
                    MPPointD xMax = lineChart.getPixelForValues(((LineData) lineChart.getData()).getXMax(), 0.0F,
                            YAxis.AxisDependency.LEFT);
                    MPPointD cursor1 = lineChart.getPixelForValues(cursorX1, 0.0F, YAxis.AxisDependency.LEFT);
                    MPPointD cursor2 = lineChart.getPixelForValues(cursorX2, 0.0F, YAxis.AxisDependency.LEFT);
                    MPPointD cursor3 = lineChart.getPixelForValues(cursorX3, 0.0F, YAxis.AxisDependency.LEFT);
                    MPPointD cursor4 = lineChart.getPixelForValues(cursorX4, 0.0F, YAxis.AxisDependency.LEFT);
                    MPPointD cursor5 = lineChart.getPixelForValues(cursorX5, 0.0F, YAxis.AxisDependency.LEFT);
                    float left = lineChart.getViewPortHandler().getContentRect().left;
                    // dX greater than 0 is a drag to the right, which can bring the data start
                    // into view.
                    if (dX > 0.0F) {
                        if (xMin.x > lineChart.getViewPortHandler().getContentRect().left) {
                            // The chart start has moved inside the viewport: shift the cursors back by that gap
                            float offset = (float) (xMin.x - lineChart.getViewPortHandler().getContentRect().left);
                            // For example, left 40 and xMin at 70 give an offset of 30. A cursor
                            // at 200 px is placed at 200 - 30 - 40 = 130.
                            if (cursorMode == 1) {
                                moveSingleCursor((float) (cursor1.x - offset - left));
                            } else if (cursorMode == 2) {
                                moveDoubleCursors((float) (cursor1.x - offset - left),
                                        (float) (cursor2.x - offset - left));
                            } else if (cursorMode == 3) {
                                moveMode3Cursors((float) (cursor1.x - offset - left), (float) (cursor2.x - offset - left),
                                        (float) (cursor3.x - offset - left), (float) (cursor4.x - offset - left),
                                        (float) (cursor5.x - offset - left));
                            } else if (cursorMode == 4) {
                                moveMode4Cursors((float) (cursor1.x - offset - left), (float) (cursor2.x - offset - left),
                                        (float) (cursor3.x - offset - left), (float) (cursor4.x - offset - left),
                                        (float) (cursor5.x - offset - left));
                            } else {
                                // An unknown mode always clears the cursors here, whatever
                                // cursorState holds.
                                resetCursors();
                            }
                        } else if (cursorMode == 1) {
                            moveSingleCursor((float) (cursor1.x - left));
                        } else if (cursorMode == 2) {
                            moveDoubleCursors((float) (cursor1.x - left), (float) (cursor2.x - left));
                        } else if (cursorMode == 3) {
                            moveMode3Cursors((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        } else if (cursorMode == 4) {
                            moveMode4Cursors((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        } else {
                            resetCursors();
                        }
                    } else if (xMax.x < lineChart.getViewPortHandler().getContentRect().right) {
                        // The chart end has moved inside the viewport: shift the cursors by that gap
                        float offset = (float) (xMax.x - lineChart.getViewPortHandler().getContentRect().right);
                        // Here the offset is 0 or less, so subtracting it moves the cursors right.
                        // For example, right 1000 and xMax at 980 give -20. A cursor at 500 px is
                        // placed at 500 + 20 - 40 = 480.
                        if (cursorMode == 1) {
                            moveSingleCursor((float) (cursor1.x - offset - left));
                        } else if (cursorMode == 2) {
                            moveDoubleCursors((float) (cursor1.x - offset - left),
                                    (float) (cursor2.x - offset - left));
                        } else if (cursorMode == 3) {
                            moveMode3Cursors((float) (cursor1.x - offset - left), (float) (cursor2.x - offset - left),
                                    (float) (cursor3.x - offset - left), (float) (cursor4.x - offset - left),
                                    (float) (cursor5.x - offset - left));
                        } else if (cursorMode == 4) {
                            moveMode4Cursors((float) (cursor1.x - offset - left), (float) (cursor2.x - offset - left),
                                    (float) (cursor3.x - offset - left), (float) (cursor4.x - offset - left),
                                    (float) (cursor5.x - offset - left));
                        } else {
                            resetCursors();
                        }
                    } else if (cursorMode == 1) {
                        moveSingleCursor((float) (cursor1.x - left));
                    } else if (cursorMode == 2) {
                        moveDoubleCursors((float) (cursor1.x - left), (float) (cursor2.x - left));
                    } else if (cursorMode == 3) {
                        moveMode3Cursors((float) (cursor1.x - left), (float) (cursor2.x - left),
                                (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                    } else if (cursorMode == 4) {
                        moveMode4Cursors((float) (cursor1.x - left), (float) (cursor2.x - left),
                                (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                    } else {
                        resetCursors();
                    }
                }
            }

            // Long presses, double taps and single taps leave the cursors unchanged.
            @Override
            public void onChartLongPressed(MotionEvent event) {}

            @Override
            public void onChartDoubleTapped(MotionEvent event) {}

            @Override
            public void onChartSingleTapped(MotionEvent event) {}
        });
    }
}
