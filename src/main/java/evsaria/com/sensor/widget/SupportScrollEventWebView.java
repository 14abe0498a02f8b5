/*
 * WebView that keeps pinch zoom but hides the on-screen zoom buttons. From API 11 onward, the
 * settings turn on built-in zoom with the controls hidden. On older versions, the zoom buttons
 * controller is fetched by reflection and hidden on every touch.
 */
package evsaria.com.sensor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

/**
 * <p/>
 * webview监听滑动事件，消除弹出层
 */
@SuppressLint("ClickableViewAccessibility")
public class SupportScrollEventWebView extends WebView {

    private ZoomButtonsController zoomButtonsController = null;

    public SupportScrollEventWebView(Context context) {
        super(context);
        initZoomControls();
    }

    public SupportScrollEventWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initZoomControls();
    }

    public SupportScrollEventWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initZoomControls();
    }

    @SuppressLint("NewApi")
    private void initZoomControls() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
        } else {
            getControlls();
        }
    }

    private void getControlls() {
        try {
            Class webview = Class.forName("android.webkit.WebView");
            Method method = webview.getMethod("getZoomButtonsController");
            // Any failure is printed and leaves the controller null, so onTouchEvent then skips
            // hiding it.
            zoomButtonsController = (ZoomButtonsController) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super still handles the touch for scrolling and zoom, but true is returned whatever it
        // reports, so this view always consumes the gesture.
        super.onTouchEvent(ev);
        if (zoomButtonsController != null) {
            zoomButtonsController.setVisible(false);
        }
        return true;
    }
}
