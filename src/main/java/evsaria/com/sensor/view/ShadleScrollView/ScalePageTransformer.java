/*
 * Scales each page by its distance from the centre of the ViewPager, so it grows toward the middle
 * and shrinks toward the sides.
 */
package evsaria.com.sensor.view.ShadleScrollView;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // After clamping, tempScale is 1 minus the distance from centre, and the scale rises
        // linearly from MIN_SCALE to MAX_SCALE. Position 0 gives 1.2, position 0.5 gives 0.6 + 0.5
        // × 0.6 = 0.9, and ±1 or beyond gives 0.6.
        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = (MAX_SCALE - MIN_SCALE) / 1;
        float scaleValue = MIN_SCALE + tempScale * slope;
        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the parent is asked to lay out again
            view.getParent().requestLayout();
        }
    }

    private static final float MIN_SCALE = 0.60f;
    private static final float MAX_SCALE = 1.2f;
}
