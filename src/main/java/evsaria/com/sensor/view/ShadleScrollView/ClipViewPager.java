/*
 * Extends ViewPager so that releasing a tap over a child page selects that page, and lets page
 * changes run for a chosen duration. dispatchTouchEvent hit-tests through findTouchedChild on
 * ACTION_UP and then passes every event to the normal ViewPager handling. setSpeedScroller uses
 * reflection to swap the pager's internal scroller for a SpeedScroller.
 */
package evsaria.com.sensor.view.ShadleScrollView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

public class ClipViewPager extends ViewPager {

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the release is examined, and the event still reaches super below in every case, so
        // swiping keeps working.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = findTouchedChild(ev);
            if (v != null) {
                // The child's index among the pager's children is used directly as the item
                // position, and setCurrentItem is skipped when that item is already current.
                int index = indexOfChild(v);
                if (getCurrentItem() != index) {
                    setCurrentItem(indexOfChild(v));
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Hit-tests the children against the touch point; yields the hit child, or null
    private View findTouchedChild(MotionEvent event) {
        int childCount = getChildCount();
        int[] location = new int[2];
        View childRect = null;
        for (int i  = 0 ; i < childCount ; i++) {
            View v = getChildAt(i);
            v.getLocationOnScreen(location);
            int left  = location[0];
            // Horizontal bounds come from the child's on-screen position, while the vertical
            // bounds are the pager's own top and bottom. The first child that matches ends the
            // loop.
            int top   = this.getTop();
            int right = location[0] + v.getWidth();
            int bottom= this.getBottom();
            float x   = event.getX();
            float y   = event.getY();
            if (x > left && x < right && y > top && y < bottom) {
                childRect = v;
                break;
            }
        }
        return childRect;
    }

    /**
     * Control the scrolling speed
     * @param scrollDuration scroll duration in milliseconds
     */
    public void setSpeedScroller(int scrollDuration){
        try {
            // If the field cannot be found or set, the exceptions are swallowed and the default
            // scroller stays in place with its normal duration.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SpeedScroller mScr = new SpeedScroller(getContext(),
                    new AccelerateInterpolator());
            mScroller.set(this, mScr);
            mScr.setDuration(scrollDuration);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
