/*
 * Draws three concentric fading rings whose radii cycle outwards from the centre. start sets a
 * flag and redraws. While the flag is set, each onDraw advances a step counter and schedules the
 * next frame 30 ms later.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ripple behind the scan button: rings spread from the centre while a scan runs.
 */
public class DiffuseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = false;
    private int step = 0;

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1CB6F8);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // The rings are 33 steps apart out of 100: at step 0 their radii are 0, 0.33 and 0.66
            // of max, with alpha 255, 170 and 86.
            float r = max * ((step + i * 33) % 100) / 100f;
            paint.setAlpha((int) (255 * (1 - r / max)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
        if (running) {
            // 100 frames of 30 ms make one cycle of about 3 s. After stop, the rings stay frozen
            // at the current step.
            step = (step + 1) % 100;
            postInvalidateDelayed(30);
        }
    }
}
