/*
 * A vertical wheel picker that draws strings around a centred selected entry, shrinking and fading
 * the other entries with their distance from the centre. Dragging adds to a pixel offset. Each
 * time the offset passes half a row spacing, the list rotates by one element and the offset shifts
 * back, so selectedIndex stays put while the data moves. On release, a Timer task messages the
 * handler every 10 ms until the offset reaches zero, and then the centred string is reported.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
private float maxTextSize = 80;
private float minTextSize = 40;/** 最大透明度 */
private float maxAlpha = 255;/** 最小透明度  */
private float minAlpha = 120;/** 文字居中的颜色 */
private int textColor = 0x333333;
private int viewHeight;
private int viewWidth;
private float lastY;
/**
 * Vertical displacement of the wheel from rest, in pixels; a positive value means it has been
 * dragged downward.
 */
private float offset = 0;
private List<String> data;
private int selectedIndex;
private Paint paint;
Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        // Within 2 pixels of rest, the offset snaps to zero. The scrollTask null check makes the
        // listener fire once per settle, even if more queued ticks arrive afterwards.
        if (Math.abs(offset) < 2) {
            offset = 0;
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
                notifySelected();
            }
        } else {
            // offset / |offset| is the sign, so each tick moves the offset 2 pixels toward zero;
            // for example 7 becomes 5, then 3, then 1, which then snaps to 0.
            offset -= offset / Math.abs(offset) * 2;
        }
        invalidate();
    }};
public PickerView(Context context) {
    super(context);
    init();
}
public PickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
}
private OnSelectListener onSelectListener;
private Timer timer;
private ScrollTask scrollTask;
public void setOnSelectListener(OnSelectListener listener) {
    onSelectListener = listener;
}
private void notifySelected() {
    if (onSelectListener != null)
        onSelectListener.onSelect(data.get(selectedIndex));
}
public void setData(List<String> data) {
    this.data = data;
    // The selection starts at the middle entry; for 5 items that is index 2.
    selectedIndex = data.size() / 2;
    invalidate();
}
public void setSelected(int index) {
    selectedIndex = index;
}
/**
 * The list behaves as a ring: the string that leaves one end reappears at the other.
 */
private void moveFirstToEnd() {
    String first = this.data.get(0);
    this.data.remove(0);
    this.data.add(first);
}
private void moveLastToFront() {
    String last = this.data.get(this.data.size() - 1);
    this.data.remove(this.data.size() - 1);
    this.data.add(0, last);
}
@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewHeight = getMeasuredHeight();
    viewWidth = getMeasuredWidth();
    // The largest text is a quarter of the view height and the smallest is half of that, and rows
    // are spaced minTextSize * 2.8 apart. A 400-pixel view gives sizes of 100 and 50 and a spacing
    // of 140.
    maxTextSize = viewHeight / 4.0f;
    minTextSize = maxTextSize / 2;
    measured = true;
    invalidate();
}
private boolean measured = false;
private void init() {
    timer = new Timer();
    data = new ArrayList<String>();
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Style.FILL);
    paint.setTextAlign(Align.CENTER);
    paint.setColor(textColor);
}
@Override
protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (measured)
        drawContent(canvas);
}
private void drawContent(Canvas canvas) {
    /** 先绘制选中的text再往上往下绘制其余的text */
    float scale = parabola(viewHeight / 4.0f, offset);
    float size = (maxTextSize - minTextSize) * scale + minTextSize;
    paint.setTextSize(size);
    paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
    // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
    float x = (float) (viewWidth / 2.0);
    float y = (float) (viewHeight / 2.0 + offset);
    FontMetricsInt fmi = paint.getFontMetricsInt();
    // Text is drawn from its baseline, so subtracting the midpoint of the font's top and bottom
    // metrics puts the glyph's vertical centre at y.
    float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
    canvas.drawText(data.get(selectedIndex), x, baseline, paint);
    // 绘制上方data
    for (int i = 1; (selectedIndex - i) >= 0; i++) {
        drawOtherItem(canvas, i, -1);
    }
    // 绘制下方data
    for (int i = 1; (selectedIndex + i) < data.size(); i++) {
        drawOtherItem(canvas, i, 1);
    }
}
/** 
 * @param canvas 
 * @param position 距离selectedIndex的差值 
 * @param type 
 1表示向下绘制，-1表示向上绘制 */
private void drawOtherItem(Canvas canvas, int position, int type) {
    // d is the item's distance from the centre: the row spacing times position, plus the offset
    // signed by direction. With a spacing of 140, the first item below at offset -30 sits 110
    // pixels under the centre.
    float d = minTextSize * 2.8f * position + type * offset;
    float scale = parabola(viewHeight / 4.0f, d);
    float size = (maxTextSize - minTextSize) * scale + minTextSize;
    paint.setTextSize(size);
    paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
    float y = viewHeight / 2.0f + type * d;
    FontMetricsInt fmi = paint.getFontMetricsInt();
    float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
    canvas.drawText(data.get(selectedIndex + type * position),
            (float) (viewWidth / 2.0), baseline, paint);
}
/** 
 * @param zero      零点坐标 
 * @param x         偏移量 
 * @return scale */
private float parabola(float zero, float x) {
    // The scale is 1 at the centre, falls to 0 at a quarter of the view height, and is clamped to
    // 0 beyond that; with zero 100, x 50 gives 0.75.
    float f = (float) (1 - Math.pow(x / zero, 2));
    return f < 0 ? 0 : f;
}
@Override
public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            handleDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            handleMove(event);
            break;
        case MotionEvent.ACTION_UP:
            handleUp(event);
            break;
    }
    // Returning true for every action keeps the gesture's MOVE and UP events coming to this view.
    return true;
}
private void handleDown(MotionEvent event) {
    // A new touch stops any settling animation, so the finger takes over from the current offset.
    if (scrollTask != null) {
        scrollTask.cancel();

        scrollTask = null;
    }
    lastY = event.getY();
}
private void handleMove(MotionEvent event) {
    offset += (event.getY() - lastY);
    // Past half a spacing, the neighbour is nearer the centre, so the list rotates one step and
    // the offset moves back a full spacing: with a spacing of 140, an offset of 75 becomes -65.
    if (offset > (minTextSize * 2.8f / 2)) {
        moveLastToFront();
        offset -= (minTextSize * 2.8f);
    } else if (offset < (minTextSize * -2.8f / 2)) {
        moveFirstToEnd();
        offset += (minTextSize * 2.8f);
    }
    lastY = event.getY();
    invalidate();
}
private void handleUp(MotionEvent event) {
    // 抬起手后到中间的距离
    if (Math.abs(offset) < 0.0001) {
    offset = 0;
    return;
}
if (scrollTask != null) {
    scrollTask.cancel();
    scrollTask = null;
}
if (timer == null)
    timer = new Timer();
scrollTask = new ScrollTask(handler);
timer.schedule(scrollTask, 0, 10);
}
@Override
protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (timer != null) {
        timer.cancel();
        timer = null;
    }
    scrollTask = null;
}
class ScrollTask extends TimerTask {
    Handler handler;
    public ScrollTask(Handler handler) {
        this.handler = handler;
    }
    @Override
    public void run() {
        // This runs on the Timer thread, and posting the message moves the offset update and
        // invalidate onto the handler's looper thread.
        handler.sendMessage(handler.obtainMessage());
    }
}
public interface OnSelectListener {
    void onSelect(String text);
}
}
