/*
 * An EditText that calls a listener when the back key is released, before the input method handles
 * the key, so its owner can react when the user presses back while typing.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class MyEditText extends AppCompatEditText {

    private OnBackKeyListener backKeyListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Checking only ACTION_UP gives one callback per press instead of two.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
            //监听到返回按钮点击事件
            if (backKeyListener != null) {
                backKeyListener.onBackKey();
            }
        }
        // The event is always passed on after the callback, so the listener cannot consume it and
        // the input method still receives the back key.
        return super.dispatchKeyEventPreIme(event);
    }
    public void setIMyEditText(OnBackKeyListener listener) {
        this.backKeyListener = listener;
    }

     public interface OnBackKeyListener {
        void onBackKey() ;
    }

}
