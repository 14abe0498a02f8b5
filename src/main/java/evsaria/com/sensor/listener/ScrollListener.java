/*
 * Callback receiving an ObservableScrollView with its new and previous x and y scroll positions.
 */
package evsaria.com.sensor.listener;

import evsaria.com.sensor.view.ObservableScrollView;

/**
 * 监听scrollVew滑动
 */

public interface ScrollListener {
    void onScrolled(ObservableScrollView view, int x, int y, int oldX, int oldY);
}
