/*
 * Draws a circular gauge. It has a 270° background arc with dots at both ends, 81 tick marks, a
 * progress arc whose sweep is progress over a full-scale value chosen by mode, and the numeric
 * value in the centre. All geometry is derived in onMeasure from the smaller side of the view, and
 * onDraw draws the scale first and the content on top. setProgress stores the value and mode and
 * invalidates the view to trigger a redraw. One Paint is shared by every draw step, so each step
 * sets the style, width and colour it needs.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class InstrumentView extends View {

    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private String primaryColor = "#00a9e7";//进度条的颜色
    private String secondaryColor = "#ffffff";//点的颜色
    private String tickColor = "#ffffff";//刻度的颜色
    private String warningColor = "#e9f818";
    private String dangerColor = "#f81818";
    private String backgroundColor = "#eeeeee";
    /**
     * Reassigned on every draw from mode. It starts at 0, and an unknown mode keeps the last
     * value.
     */
    private float maxValue = 0.0f;

    private float progress = 0.0f;
    /**
     * Selects the full scale: 0 and 3 give 400, 1 gives 14.2 and 2 gives 180.
     */
    private int mode;
    /**
     * The margin of the radius of the scale.
     */
    private int margin = 1;

    /**
     * The radius of the scale in pixels.
     */
    private int radius = 0;

    private int arcRadius = 0;

    private int tickLength = 0;

    /**
     * The width of the arcs of the scale.
     */
    private int arcWidth = 0;

    /**
     * The stroke width of the scale.
     */
    private int strokeWidth = 0;

    /**
     * The center of the scale in pixels.
     */
    private int[] center = new int[2];

    /**
     * The total number of ticks on the scale.
     */
    private int tickCount = 0;

    private int subTickCount = 0;

    private int labelOuterRadius = 0;

    private int labelInnerRadius = 0;

    private int labelRadius = 0;

    /**
     * The start angle of the scale.
     */
    private int scaleStartAngle = 0;

    /**
     * The sweep angle of the scale.
     */
    private int scaleSweepAngle = 0;

    /**
     * The start angle of the arc background.
     */
    private int backgroundStartAngle = 0;

    /**
     * The sweep angle of the arc background.
     */
    private int backgroundSweepAngle = 0;

    private int tickDivisions = 6;

    /**
     * The start angle of the arc.
     */
    private int arcStartAngle;

    /**
     * The sweep angle of the arc.
     */
    private int arcSweepAngle;

    public InstrumentView(Context context) {
        this(context, null);
    }

    public InstrumentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstrumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        computeDimensions();
    }

    private int diameter;

    private void computeDimensions() {
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
        // The smaller side is used so the whole circle fits in the view.
        this.diameter = this.viewWidth > this.viewHeight ? this.viewHeight : this.viewWidth;
        this.radius = this.diameter / 2 - this.margin;
        // Worked example for diameter 530: tickLength 530/26.5 = 20, arcWidth 530/15.7 truncates
        // to 33, radius 264, and arcRadius 264 - 20 - 16 = 228.
        this.tickLength = (int) (this.diameter / 26.5);
        this.arcWidth = (int) (this.diameter / 15.7);
        this.center[0] = this.viewWidth / 2;
        this.center[1] = this.viewHeight / 2;
        this.arcRadius = this.radius - this.tickLength - this.arcWidth / 2;
        // Angles follow Canvas.drawArc, in degrees clockwise from the positive x axis. 135 + 270
        // ends at 405, which is 45°, so the open gap sits at the bottom.
        this.scaleStartAngle = 140;
        this.scaleSweepAngle = 260;

        this.backgroundStartAngle = 135;
        this.backgroundSweepAngle = 270;
        this.strokeWidth = this.arcWidth;

        this.tickCount = 80;
        this.subTickCount = 5;
        // With arcWidth 33, labelOuterRadius is 23 and labelRadius is 228 + 11 = 239.
        this.labelOuterRadius = (int) (this.strokeWidth / 1.4);
        this.labelInnerRadius = (int) (this.labelOuterRadius / 1.8);
        this.labelRadius = this.arcRadius + this.strokeWidth / 3;

        this.arcStartAngle = 133;
        this.arcSweepAngle = 270;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawScale(canvas);
        drawContent(canvas);
    }

    private void drawScale(Canvas canvas) {
        drawDualPointerArc(this.backgroundStartAngle, this.backgroundSweepAngle, this.arcWidth, this.arcRadius, primaryColor, canvas);
        // Ticks take the colour set here but no stroke width, so they keep the width 0 (hairline)
        // left by the last drawDot in drawDualPointerArc.
        drawTicks(this.scaleStartAngle, this.scaleSweepAngle, this.tickCount, this.subTickCount, this.labelOuterRadius, this.labelInnerRadius, this.labelRadius, canvas);
    }

    private void drawTicks(int scaleStartAngle, int scaleSweepAngle, int tickCount, int subTickCount, int labelOuterRadius, int
            labelInnerRadius, int labelRadius, Canvas canvas) {
        // The range is inclusive, so 80 gives 81 ticks, from 140° to 400°.
        for (int index = 0; index <= tickCount; index++) {
            // Each step is 260/80 = 3.25°, and truncation makes the gaps uneven; for example,
            // index 3 gives 9.75, which becomes 9.
            int tickAngle = (int) (scaleSweepAngle / (tickCount * 1.0f) * index);
            drawTick(scaleStartAngle + tickAngle, labelOuterRadius, labelRadius, canvas);
        }
    }

    private void drawTick(int angle, int labelOuterRadius, int labelRadius, Canvas canvas) {
        int[] startXY = this.polarPoint(angle, labelRadius);
        // The tick runs inward from labelRadius by labelOuterRadius. In the example it goes from
        // 239 px to 216 px, which lies inside the arc band of 228 ± 16.5 px.
        int[] stopXY = this.polarPoint(angle, labelRadius - labelOuterRadius);
        paint.setColor(Color.parseColor(tickColor));
        canvas.drawLine(startXY[0], startXY[1], stopXY[0], stopXY[1], this.paint);
    }

    private void drawContent(Canvas canvas) {
        drawProgressArc(progress, canvas);
        drawValueText(progress, canvas);
    }

    private void drawValueText(float value, Canvas canvas) {
        // Text size is a fifth of the view width, centred horizontally, with the baseline 30 px
        // below the centre. FILL is needed because the paint was left stroking.
        paint.setTextSize(viewWidth / 5);
        paint.setStrokeWidth(0);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.getFontMetrics();
        float y = center[1] + 30;
        canvas.drawText(value + "", center[0], y, paint);

    }

    private void drawProgressArc(float progress, Canvas canvas) {
        // the full-scale value depends on the display mode
        switch (mode) {
            case 0:
                maxValue = 400;
                break;
            case 1:
                maxValue = 14.2f;
                break;
            case 2:
                maxValue = 180f;
                break;
            case 3:
                maxValue = 400f;
                break;
            // If no known mode has been set yet, maxValue is 0. A positive progress then gives
            // Infinity and is clamped to the full arc, while 0 gives NaN, which casts to 0 and
            // becomes 1°.
            default:
                break;
        }
        // Example: mode 1 with progress 7.1 gives 0.5, so the sweep is 270 * 0.5 = 135°. Values
        // above the full scale are clamped to the whole arc.
        float angle = progress / maxValue;
        if (angle > 1) {
            angle = 1;
        }
        int angle1;
        // Zero or negative progress still draws a 1° arc, so the start of the bar and the pointer
        // stay visible.
        if ((angle1 = (int) (arcSweepAngle * angle)) < 1) {
            angle1 = 1;
        }

        drawColoredArc(arcStartAngle, angle1, arcWidth, this.arcRadius, primaryColor, canvas);
        // The pointer line is a quarter of the arc width, drawn in secondaryColor on top of the
        // progress arc.
        drawColoredArcWithPointer(arcStartAngle, angle1, arcWidth /4, arcRadius,
                secondaryColor,canvas);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress,int mode) {
        this.progress = progress;
        this.mode=mode;
        invalidate();
    }

    private void drawColoredArc(int startAngle, int sweepAngle, int arcWidth, int arcRadius, String arcColor, Canvas canvas) {
        paint.setStrokeWidth(arcWidth);
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.parseColor(arcColor));
        RectF arcRectF = new RectF(center[0] - arcRadius, center[1] - arcRadius, center[0] +
                arcRadius, center[1] + arcRadius);
        canvas.drawArc(arcRectF, startAngle, sweepAngle, false, paint);
        drawDot(arcRadius, startAngle, arcWidth, canvas);
    }

    private void drawColoredArcWithPointer(int startAngle, int sweepAngle, int arcWidth, int arcRadius, String arcColor, Canvas canvas) {
        paint.setStrokeWidth(arcWidth);
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.parseColor(arcColor));
        RectF arcRectF = new RectF(center[0] - arcRadius, center[1] - arcRadius, center[0] +
                arcRadius, center[1] + arcRadius);
        canvas.drawArc(arcRectF, startAngle, sweepAngle, false, paint);
        drawDot(arcRadius, startAngle, arcWidth, canvas);
        // The ring sits just past the arc end: arcWidth / 7 of the quarter width is added as
        // degrees. For example, 8 / 7 = 1°.
        drawPointerDot(arcRadius, startAngle + sweepAngle + arcWidth / 7, arcWidth, canvas);
    }

    private void drawPointerDot(int arcRadius, int startAngle, int arcWidth, Canvas canvas) {
        int[] xy = this.polarPoint(startAngle, arcRadius);
        paint.setStrokeWidth(0);
        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcWidth);
        // A stroked ring whose radius and stroke width both equal the pointer width.
        canvas.drawCircle(xy[0], xy[1], arcWidth, paint);
    }

    private void drawDot(int arcRadius, int startAngle, int arcWidth, Canvas canvas) {
        int[] xy = this.polarPoint(startAngle, arcRadius);
        paint.setStrokeWidth(0);
        paint.setStyle(Style.FILL);
        paint.setStyle(Style.FILL);
        // A filled disc with a diameter equal to the arc width, so the arc end looks round. It
        // uses whatever colour is currently on the paint.
        canvas.drawCircle(xy[0], xy[1], arcWidth / 2, paint);

    }

    private int[] polarPoint(int angleInDegrees, int distance) {
        // Converts degrees to radians and offsets by the centre. Since the y axis points down,
        // this matches drawArc's clockwise angles; coordinates are truncated to whole pixels.
        double angleInRadians = angleInDegrees * Math.PI / 180.0;
        return new int[]{(int) (distance * Math.cos(angleInRadians) + center[0]), (int) (distance
                * Math.sin(angleInRadians) + center[1])};
    }
    private void drawDualPointerArc(int startAngle, int sweepAngle, int arcWidth, int arcRadius,
                                    String arcColor, Canvas canvas) {
        paint.setStrokeWidth(arcWidth);
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.parseColor(arcColor));
        RectF arcRectF = new RectF(center[0] - arcRadius, center[1] - arcRadius, center[0] +
                arcRadius, center[1] + arcRadius);
        canvas.drawArc(arcRectF, startAngle, sweepAngle, false, paint);
        drawDot(arcRadius, startAngle, arcWidth, canvas);

        // A second dot at start + sweep rounds off the far end of the background arc.
        drawDot(arcRadius, startAngle + sweepAngle, arcWidth, canvas);

    }
}
