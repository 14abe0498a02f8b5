/*
 * Scroller that ignores any duration a caller requests and runs every scroll for its own duration,
 * which is 1500 ms unless setDuration changes it. ClipViewPager installs it into a ViewPager.
 */
package evsaria.com.sensor.view.ShadleScrollView;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {

    private int duration = 1500;//滚动速度

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form also uses the fixed duration instead of the Scroller default.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * set the duration of scrolling
     * @param duration duration
     */
    public void setDuration(int duration){
        // Takes effect on the next startScroll; a scroll already running keeps the duration it
        // started with.
        this.duration = duration;
    }
}
