/*
 * Draws a semicircular gauge: a grey track over the top half of a circle centred on the bottom
 * edge, a blue arc sized by progress, and the value as text. setProgress stores the value and
 * requests a redraw.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bearing state gauge: a half ring filled by the value (full at 100) with the value in its middle.
 */
public class BearingInstrumentView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public BearingInstrumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 80% of the smaller of half the width and the height, so 400×300 gives 160
        // and the ring fits above the bottom edge.
        float w = getWidth(), h = getHeight(), r = Math.min(w / 2, h) * 0.8f;
        RectF oval = new RectF(w / 2 - r, h - r, w / 2 + r, h + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 8);
        paint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(Color.parseColor("#00a9e7"));
        // The sweep is clamped to 0 to 180 degrees: 50 gives 90, -5 gives 0 and 150 gives 180. The
        // text below shows the unclamped value.
        canvas.drawArc(oval, 180, 180 * Math.min(Math.max(progress, 0) / 100f, 1), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 3);
        canvas.drawText(String.format("%.2f", progress), w / 2, h - r / 4, paint);
    }
}
