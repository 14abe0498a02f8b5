/*
 * Draws a round gauge with a grey background track, two coloured marker ticks and a coloured
 * progress band. onMeasure calls calculateLayout, which derives the center, radii and stroke
 * widths from the smaller side of the measured area; onDraw then paints the track first, the ticks
 * next and the progress band last, so each layer covers the one before. setProgress and
 * setThresholds store their values and invalidate, and both the tick positions and the band colour
 * are computed from them at draw time. Every helper shares one Paint and resets its stroke, style
 * and colour before drawing, and every helper reads the geometry fields, so drawing relies on a
 * measure pass having run first.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class FieldInstrumentView extends View {
    /**
     * offset is the extra sweep in degrees that drawValueArc adds to a nonzero progress band.
     */
    private int width, height, size, offset;
    /**
     * One Paint is shared by every draw helper; drawRoundCap leaves it in FILL style, so the band
     * helpers set STROKE again each time.
     */
    private Paint paint;
    //背景颜色 默认 浅灰色
    private String colorBackground = "#DCDCDC";
    //主色调 蓝色
    private String colorPrimary = "#2690F8";
    //辅助色调
    private String colorSecondary = "#58ADE4";
    //低于最小值 绿色
    private String colorGood = "#5bc114";
    //浅色
    private String colorLight = "#b7d2ec";
    //最小值与最大值之间 黄色
    private String colorWarn = "#e9f818";
    //高于最大值 红色
    private String colorError = "#f81818";
    //最大值
    private float maxValue = 0;
    //配置类型
    private int scaleType = 10;
    //设置最小值与最大值
    private float lowThreshold = 0;
    /**
     * The thresholds are compared directly with progress, so they must be in the same units as the
     * full scale that scaleType selects; with both left at 0, any progress of 0 or more is drawn
     * in colorError.
     */
    private float highThreshold = 0;
    //进度
    private float progress = 0;
    //边缘宽度
    private int margin = 1;
    //外环半径
    private int outerRadius = 0;
    //弧半径
    private int arcRadius = 0;
    //tickLength比例弧长
    private int tickLength = 0;
    //圈的宽度
    private int strokeWidth = 0;
    //弧宽度
    private int arcWidth = 0;
    //中心点
    private int[] center = new int[2];
    //刻度之间的线把滑过角度分为几份
    private int tickCount = 0;
    //刻度线几个条线为一个度量单位
    private int minorTickStep = 0;
    //这里是设置刻度线的长度
    private int majorTickLength = 0;
    //最小刻度线长度
    private int minorTickLength = 0;
    //刻度半径
    private int labelRadius = 0;
    //起始角度
    private int startAngle = 0;
    //滑过角度
    private int sweepAngle = 0;
    //坐标角度
    private int scaleStartAngle = 0;
    //坐标滑过角度
    private int scaleSweepAngle = 0;
    //圈的宽度  弧的宽度
    private int defaultStrokeWidth = 6;
    /**
     * 创建画笔
     */
    private void initPaint() {
        paint = new Paint();
        // STROKE makes drawArc and drawLine draw outlines rather than filled wedges.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }
    /**
     * 测量view的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure has to run first, because getMeasuredWidth and getMeasuredHeight are
        // only valid after it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateLayout();
    }
    /**
     * 布局计算
     */
    private void calculateLayout() {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        //取长和宽中小的，如果长和宽不一致
        size = width > height ? height : width;
        //view被分为两个同心圆
        outerRadius = size / 2 - margin;
        //圆盘上计数点的起始半径与圆最外层半径之间的长度
        tickLength = (int) (1.0 * size / 26.5);
        //坐标圈的宽度
        strokeWidth = (int) (1.0 * size / 15.7);
        //计算圆心
        center[0] = width / 2;
        // Each coordinate of the center is half of its own side, so a non-square view keeps the
        // gauge centred; for a 530 by 530 view this gives outerRadius 264, tickLength 20,
        // strokeWidth 33 and arcRadius 228.
        center[1] = height / 2;
        //仪表盘坐标盘半径
        arcRadius = outerRadius - tickLength - strokeWidth / 2;
        //圆盘的起始角度(这个是角度)  360度就是一个圈
        startAngle = 140;
        //滑动的角度
        sweepAngle = 260;
        //初始化坐标角度
        scaleStartAngle = 135;
        // The track spans 135 to 405 degrees and the ticks span 140 to 400, while progress starts
        // at startAngle - 5 = 135, so the progress band starts where the track starts.
        scaleSweepAngle = 270;
        //弧的宽度 圈的宽度
        arcWidth = strokeWidth;
        //刻度之间的线把滑过角度分为几份
        tickCount = 80;
        //刻度线几个条线为一个度量单位
        minorTickStep = 5;
        //这里是设置长刻度线的长度
        majorTickLength = (int) (1.0 * arcWidth / 1.6);
        //这里是设置短刻度线的长度
        minorTickLength = (int) (1.0 * majorTickLength / 1.4);
        //刻度半径
        labelRadius = arcRadius + arcWidth / 3;
    }
    /**
     * 最主要的就是绘制方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The track is drawn before the progress band so the band covers the grey where the two
        // overlap.
        super.onDraw(canvas);
        //绘制坐标线
        drawScale(canvas);
        //绘制进度值
        drawProgress(canvas);
    }

    /**
     * 绘制坐标线
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {
        Log.e("static","static");
        // The background track is drawn with the scale angles, whereas the ticks and progress use
        // startAngle and sweepAngle.
        drawArcBandWithCaps(scaleStartAngle, scaleSweepAngle, strokeWidth, arcRadius, colorBackground, canvas);
        drawTicks(startAngle, sweepAngle, tickCount, minorTickStep, majorTickLength, minorTickLength, labelRadius, canvas);
    }

    /**
     * The loop runs for index 0 through tickCount inclusive, which is 81 positions for 80, and
     * each position's angle is startAngle + sweepAngle * index / tickCount, truncated to an int;
     * with 260 and 80 each step is 3.25 degrees, so index 20 lands at 205 degrees and index 40 at
     * 270, straight up. Only the warn and error marker ticks are drawn.
     */
    private void drawTicks(int startAngle, int sweepAngle, int tickCount, int minorTickStep, int majorTickLength, int minorTickLength, int labelRadius, Canvas canvas) {
        int angle;
        for (int index = 0; index <= tickCount; index++) {
            //刻度点的角度
            //注意：1.0f,是将tickCount变成float类型的, 不然是int类型，计算不准确
            angle = (int) (sweepAngle / (tickCount * 1.0f) * index) + startAngle;
            //只在最小值与最大值对应的位置绘制刻度
            if (scaleType == 2) {
                // For scaleType 2 the markers sit at fixed positions: a quarter and a half of the
                // scale.
                if (index == 20) {
                    drawWarnTick(angle, majorTickLength, labelRadius, canvas);
                } else if (index == 40) {
                    drawErrorTick(angle, majorTickLength, labelRadius, canvas);
                }
            } else if (scaleType == 0) {
                // A threshold is mapped to a tick index by dividing it by the full scale and
                // multiplying by 80, then truncating; for scaleType 4, a lowThreshold of 30 gives
                // 30 / 100 * 80 = 24. A threshold above the full scale gives an index past 80 and
                // draws no marker, and if both thresholds map to the same index only the warn
                // marker is drawn because of the else-if.
                if (index == (int) (lowThreshold / 14.2 * 80)) {
                    drawWarnTick(angle, majorTickLength, labelRadius, canvas);
                } else if (index == (int) (highThreshold / 14.2 * 80)) {
                    drawErrorTick(angle, majorTickLength, labelRadius, canvas);
                }
            } else if (scaleType == 3) {
                // The divisors 14.2, 180 and 100 for types 0, 3 and 4 match the maxValue that
                // drawValueArc uses for those types.
                if (index == (int) (lowThreshold / 180 * 80)) {
                    drawWarnTick(angle, majorTickLength, labelRadius, canvas);
                } else if (index == (int) (highThreshold / 180 * 80)) {
                    drawErrorTick(angle, majorTickLength, labelRadius, canvas);
                }
            } else if (scaleType == 4) {
                if (index == (int) (lowThreshold / 100 * 80)) {
                    drawWarnTick(angle, majorTickLength, labelRadius, canvas);
                } else if (index == (int) (highThreshold / 100 * 80)) {
                    drawErrorTick(angle, majorTickLength, labelRadius, canvas);
                }
            } else {
                // Any scaleType not handled above, including 1 and the initial 10, uses the fixed
                // index 20 and 40 markers.
                if (index == 20) {
                    drawWarnTick(angle, majorTickLength, labelRadius, canvas);
                } else if (index == 40) {
                    drawErrorTick(angle, majorTickLength, labelRadius, canvas);
                }
            }
        }
    }
    /**
     * The tick runs inward along the radius from labelRadius by majorTickLength; its stroke is a
     * fixed 6 pixels whatever the view size.
     */
    private void drawWarnTick(int angle, int majorTickLength, int labelRadius, Canvas canvas) {
        int[] startPoint = polarToPoint(angle, labelRadius);
        int[] endPoint = polarToPoint(angle, labelRadius - majorTickLength);
        paint.setColor(Color.parseColor(colorWarn));
        paint.setStrokeWidth(6);
        canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
    }

    private void drawErrorTick(int angle, int majorTickLength, int labelRadius, Canvas canvas) {
        int[] startPoint = polarToPoint(angle, labelRadius);
        int[] endPoint = polarToPoint(angle, labelRadius - majorTickLength);
        paint.setColor(Color.parseColor(colorError));
        paint.setStrokeWidth(6);
        canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
    }

    /**
     * 绘制进度值
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        drawValueArc(progress, canvas);
    }
    //绘制进度数值
    private void drawValueArc(float value, Canvas canvas) {
        // This local sweepAngle shadows the field, so the full gauge sweep is read through
        // FieldInstrumentView.this.sweepAngle.
        int sweepAngle;
        float totalAngle;
        // Each case sets the full-scale maxValue, turns value into a fraction capped at 1, and
        // adds offset. A scaleType outside 0 to 4, such as the initial 10, draws no progress band.
        switch (scaleType) {
            case 0:
                Log.e("static","carve case00000:::::"+value);
                maxValue = 14.2F;
                // Example: a value of 7.1 against 14.2 gives 0.5, so the sweep is 130 + 10 = 140
                // degrees, ending at 275; anything at or above full scale gives 260 + 10 = 270,
                // ending at 405, the end of the track.
                totalAngle = value / maxValue > 1 ? 1 : value / maxValue;
                //注意数据为0的时候,不存在
                if (value == 0) {
                    offset = 0;
                } else {
                    offset = 10;
                }
                sweepAngle = (int) (FieldInstrumentView.this.sweepAngle * totalAngle) + offset;
                // The band is warn-coloured in [lowThreshold, highThreshold), good-coloured below
                // lowThreshold and error-coloured at or above highThreshold.
                if (value >= lowThreshold && value < highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorWarn, canvas);
                } else if (value < lowThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorGood, canvas);
                } else if (value >= highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorError, canvas);
                }
                break;
            case 1:
                Log.e("static","carve case111111:::"+value);
                // Example: a value of 100 against 400 gives 0.25, a sweep of 65 + 10 = 75 degrees.
                maxValue = 400f;
                totalAngle = value / maxValue > 1 ? 1 : value / maxValue;
                //注意数据为0的时候,不存在
                if (value == 0) {
                    offset = 0;
                } else {
                    offset = 10;
                }
                sweepAngle = (int) (FieldInstrumentView.this.sweepAngle * totalAngle) + offset;
                if (value >= lowThreshold && value < highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorWarn, canvas);
                } else if (value < lowThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorGood, canvas);
                } else if (value >= highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorError, canvas);
                }
                break;
            case 2:
                Log.e("static","carve case23333:::"+value);
                // Type 2 shares type 1's full scale of 400; the two types differ only in how
                // drawTicks places the markers.
                maxValue = 400f;
                totalAngle = value / maxValue > 1 ? 1 : value / maxValue;
                if (value == 0) {
                    offset = 0;
                } else {
                    offset = 10;
                }
                sweepAngle = (int) (FieldInstrumentView.this.sweepAngle * totalAngle) + offset;
                if (value >= lowThreshold && value < highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorWarn, canvas);
                } else if (value < lowThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorGood, canvas);
                } else if (value >= highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorError, canvas);
                }
                break;
            case 3:
                Log.e("static","carve case333333:::"+value);
                maxValue = 180f;
                totalAngle = value / maxValue > 1 ? 1 : value / maxValue;
                if (value == 0) {
                    offset = 0;
                } else {
                    offset = 10;
                }
                sweepAngle = (int) (FieldInstrumentView.this.sweepAngle * totalAngle) + offset;
                if (value >= lowThreshold && value < highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorWarn, canvas);
                } else if (value < lowThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorGood, canvas);
                } else if (value >= highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorError, canvas);
                }
                break;
            case 4:
                maxValue = 100f;
                totalAngle = value / maxValue > 1 ? 1 : value / maxValue;
                if (value == 0) {
                    offset = 0;
                } else {
                    offset = 10;
                }
                sweepAngle = (int) (FieldInstrumentView.this.sweepAngle * totalAngle) + offset;
                if (value >= lowThreshold && value < highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorWarn, canvas);
                } else if (value < lowThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorGood, canvas);
                } else if (value >= highThreshold) {
                    drawArcBand(startAngle - 5, sweepAngle, strokeWidth, arcRadius, colorError, canvas);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Returns the value exactly as stored, without the clamp applied when drawing.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * scaleType picks the full-scale value and how the marker ticks are placed. invalidate
     * schedules the redraw.
     */
    public void setProgress(float progress, int scaleType) {
        this.progress = progress;
        this.scaleType = scaleType;
        invalidate();
    }

    /**
     * Both thresholds are stored together and one redraw is scheduled.
     */
    public void setThresholds(float lowThreshold, float highThreshold) {
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
        invalidate();
    }
    /**
     * 绘制一条有头有尾(大圆帽)有颜色的arc带.
     *
     * @param startAngle arc带的起始角度
     * @param sweep      滑过的角度大小
     * @param width      画笔的宽度
     * @param radius     半径
     * @param color      颜色
     * @param canvas     用来绘制的画板
     */
    private void drawArcBand(int startAngle, int sweep, int width, int radius, String color, Canvas canvas) {
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(color));
        // The bounding rectangle is the circle of the given radius around the center; useCenter
        // false draws only the stroked arc, not a wedge.
        canvas.drawArc(new RectF(center[0] - radius, center[1] - radius, center[0] + radius, center[1] + radius),
                startAngle, sweep, false, paint);
        // The caps are filled circles at both ends that take the colour set above, which rounds
        // off the band's ends.
        drawRoundCap(radius, startAngle, width, canvas);
        drawRoundCap(radius, startAngle + sweep, width, canvas);
    }
    /**
     * Performs the same drawing steps as drawArcBand; onDraw uses it for the background track.
     */
    private void drawArcBandWithCaps(int startAngle, int sweep, int width, int radius, String color, Canvas canvas) {
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(color));
        canvas.drawArc(new RectF(center[0] - radius, center[1] - radius, center[0] + radius, center[1] + radius),
                startAngle, sweep, false, paint);
        drawRoundCap(radius, startAngle, width, canvas);
        drawRoundCap(radius, startAngle + sweep, width, canvas);
    }
    /**
     * 绘制圆弧的大圆帽
     *
     * @param radius 半径
     * @param angle  角度
     * @param width  画笔的宽度
     * @param canvas
     */
    private void drawRoundCap(int radius, int angle, int width, Canvas canvas) {
        // The cap is centred on the arc's centre line, and its radius of width / 2 makes it as
        // wide as the stroke.
        int[] point = polarToPoint(angle, radius);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(point[0], point[1], width / 2, paint);
    }
    /**
     * Converts degrees to radians and returns x = centerX + r·cos and y = centerY + r·sin, each
     * truncated to an int; since canvas y grows downward, angles turn clockwise from the positive
     * x axis, as drawArc's do. At angle 0 with radius 228 and center (265, 265) the result is
     * (493, 265).
     */
    private int[] polarToPoint(int angle, int radius) {
        double a = 1.0 * radius;
        double theta = 1.0 * angle;
        double pi = Math.PI;
        theta = theta * pi / 180;
        double cosValue = Math.cos(theta);
        a *= cosValue;
        a += center[0];
        int x = (int) a;
        a = 1.0 * radius;
        double sinValue = Math.sin(theta);
        a *= sinValue;
        a += center[1];
        int y = (int) a;
        return new int[]{x, y};
    }
    public FieldInstrumentView(Context context) {
        this(context, null);
    }
    public FieldInstrumentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Every constructor chains to this one, so the paint exists before any draw.
     */
    public FieldInstrumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
