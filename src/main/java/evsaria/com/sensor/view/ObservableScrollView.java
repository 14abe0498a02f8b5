/*
 * A ScrollView that reports each scroll position change to an optional ScrollListener and damps
 * fling gestures. onScrollChanged lets the base class update first, then forwards the new and old
 * offsets along with the view itself.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import evsaria.com.sensor.listener.ScrollListener;

public class ObservableScrollView extends ScrollView {


    private ScrollListener scrollViewListener = null;


    public ObservableScrollView(Context context) {
        super(context);
    }


    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrolled(this, x, y, oldx, oldy);
        }
    }


    /**
     * The velocity is divided with integer division, which truncates: 2500 becomes 2, and any
     * velocity from -999 to 999 becomes 0, so a slow fling stops at once.
     */
    @Override
    public void fling(int velocityY) {
        // slow the fling down
        super.fling(velocityY/1000);
    }
}
