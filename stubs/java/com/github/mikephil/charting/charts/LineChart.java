// Stand-in for MPAndroidChart's LineChart (a renderer): holds the data, converts values and pixels
// over its content area, reports touches to its listeners and draws the lines plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private Highlight[] highlighted;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawGridBackground;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                if (highlightPerTapEnabled) {
                    highlightValue(getHighlightByTouchPoint(e.getX(), e.getY()), true);
                }
                return true;
            }

            // A double tap only notifies the gesture listener; doubleTapToZoomEnabled is never
            // read, so the chart never zooms as MPAndroidChart does.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastGesture = ChartTouchListener.ChartGesture.FLING;
                if (gestureListener != null) {
                    gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    /** Takes the axes' ranges from the data again. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        data.notifyDataChanged();
        boolean empty = data.getEntryCount() == 0;
        xAxis.calculate(empty ? 0f : data.getXMin(), empty ? 0f : data.getXMax());
        axisLeft.calculate(empty ? 0f : data.getYMin(), empty ? 0f : data.getYMax());
        axisRight.calculate(empty ? 0f : data.getYMin(), empty ? 0f : data.getYMax());
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public RectF getContentRect() {
        return viewPortHandler.getContentRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content area is inset a fixed 15 dp on every side, whereas MPAndroidChart sizes its
        // offsets to fit axis labels, legend and description.
        float offset = 15f * getResources().getDisplayMetrics().density;
        viewPortHandler.restrainViewPort(offset, offset, offset, offset, w, h);
    }

    private YAxis axis(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    /** Pixel position of the given values. */
    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency which) {
        RectF r = getContentRect();
        YAxis yAxis = axis(which);
        double px = r.left + (x - xAxis.getAxisMinimum()) / (double) (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * r.width();
        double py = r.bottom - (y - yAxis.getAxisMinimum()) / (double) (yAxis.getAxisMaximum() - yAxis.getAxisMinimum()) * r.height();
        return MPPointD.getInstance(px, py);
    }

    /** Values at the given pixel position. */
    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency which) {
        RectF r = getContentRect();
        YAxis yAxis = axis(which);
        double vx = xAxis.getAxisMinimum() + (x - r.left) / (double) r.width() * (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
        double vy = yAxis.getAxisMinimum() + (r.bottom - y) / (double) r.height() * (yAxis.getAxisMaximum() - yAxis.getAxisMinimum());
        return MPPointD.getInstance(vx, vy);
    }

    /** The highlight of the first data set's entry nearest in x to the touch point. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null || data.getDataSetCount() == 0) {
            return null;
        }
        // Only the first data set is searched and the touch y is not used, so the result always
        // carries data set index 0; MPAndroidChart picks the nearest entry across all data sets.
        ILineDataSet set = data.getDataSetByIndex(0);
        Entry e = set.getEntryForXValue((float) getValuesByTouchPoint(x, y, set.getAxisDependency()).x, Float.NaN);
        if (e == null) {
            return null;
        }
        MPPointD px = getPixelForValues(e.getX(), e.getY(), set.getAxisDependency());
        return new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, 0);
    }

    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : entryFor(h);
    }

    private Entry entryFor(Highlight h) {
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(h.getX(), h.getY());
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null ? null : entryFor(high);
        if (e == null) {
            highlighted = null;
        } else {
            MPPointD px = getPixelForValues(e.getX(), e.getY(), data.getDataSetByIndex(high.getDataSetIndex()).getAxisDependency());
            high = new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, high.getDataSetIndex());
            high.setDraw((float) px.x, (float) px.y);
            highlighted = new Highlight[]{high};
        }
        if (callListener && selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, highlighted[0]);
            }
        }
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(new Highlight(x, Float.NaN, dataSetIndex), false);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * The scale, deceleration and friction setters are empty, so pinch zoom and fling deceleration
     * do not happen here, unlike MPAndroidChart.
     */
    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** No zoom is kept, so there is nothing to reset. */
    public void fitScreen() {
        invalidate();
    }

    /**
     * No animation runs; the whole chart is redrawn at once rather than revealed along x over the
     * given duration as in MPAndroidChart.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Start/end of a gesture, tap, double tap, long press and fling go to the gesture listener; a drag pans or moves the highlight. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, lastGesture);
                }
                lastGesture = ChartTouchListener.ChartGesture.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // A drag only reports its movement to the gesture listener and the view port stays
                // where it is, whereas MPAndroidChart pans the chart.
                if (dragEnabled) {
                    lastGesture = ChartTouchListener.ChartGesture.DRAG;
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dx, dy);
                    }
                } else if (highlightPerDragEnabled) {
                    lastGesture = ChartTouchListener.ChartGesture.DRAG;
                    highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, lastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only the grid background, gray bottom and left axis lines, plain line paths and a vertical
     * highlight line are drawn; axis labels, grid lines, the right axis, circles, values, fills,
     * dashes, legend and description are not, unlike MPAndroidChart.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = getContentRect();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
        }
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointD p = getPixelForValues(e.getX(), e.getY(), set.getAxisDependency());
                if (i == 0) {
                    path.moveTo((float) p.x, (float) p.y);
                } else {
                    path.lineTo((float) p.x, (float) p.y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
                paint.setColor(set == null ? Color.RED : set.getHighLightColor());
                paint.setStrokeWidth(1f);
                canvas.drawLine(h.getDrawX(), r.top, h.getDrawX(), r.bottom, paint);
            }
        }
    }
}
