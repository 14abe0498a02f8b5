/*
 * Loading dialog that shows a message with an animated run of dots and closes itself after a
 * timeout. show starts two timers on the same Handler: a repeating dot message, and a delayed
 * dismissTask that closes the dialog and shows a time-out toast. dismiss cancels dismissTask, so
 * closing early produces no toast.
 */
package evsaria.com.sensor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import evsaria.com.sensor.R;
import evsaria.com.sensor.util.ToastUtils;

public class LoadingDialog extends Dialog {

    /**
     * Context
     */
    Context context;
    
    /**
     * 文字信息
     */
    private TextView titleView;
    private TextView pointView;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the dialog.
     */
    private Handler dotHandler = new Handler() {
        private int dotCount = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                StringBuilder sb = new StringBuilder();
                // dotCount cycles 1, 2, 3, 1 and so on, showing one, two, then three dots, one
                // step every 600 ms.
                if (dotCount >= 3) {
                    dotCount = 0;
                }
                dotCount++;

                for (int i = 0 ; i < dotCount ; i++) {
                    sb.append('.');
                }
                pointView.setText(sb.toString());

                // The next tick is queued only while the dialog is showing. Once the dialog is
                // closed, the chain stops and the count resets, so the next show starts from one
                // dot.
                if (LoadingDialog.this.isShowing()) {
                    dotHandler.sendEmptyMessageDelayed(1, 600);
                } else {
                    dotCount = 0;
                }
            }
        }
    };

    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (LoadingDialog.this.isShowing()) {
                LoadingDialog.this.dismiss();
            }
            ToastUtils.showShortToast(context,
                    getContext().getResources().getString(R.string.time_out));
        }
    };

    /**
     * Static, so setTimeout changes the timeout for every LoadingDialog and is read on each later
     * show; the default is 12 000 ms.
     */
    private static long timeoutMillis = 1000 * 12;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        initDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置加载超时的时间,默认是12s
     *
     * @param timeout 自定义超时时间
     */
    public void setTimeout(long timeout) {
        timeoutMillis = timeout;
    }

    public void initDialog(Context context) {
        this.context = context;

        setCancelable(true);
        // The back key can close the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);

        // The content view must be set before the findViewById calls below can find the two
        // TextViews.
        setContentView(R.layout.loading_dialog);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);

        titleView = (TextView) findViewById(R.id.tv_load_dialog);
        pointView = (TextView) findViewById(R.id.tv_point);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    public void setMessage(String message) {
        titleView.setText(message);
    }

    @Override
    public void show() {
        // Both messages are only queued here. When show runs on the Handler's thread, the first
        // dot tick runs after super.show returns and sees isShowing as true.
        dotHandler.sendEmptyMessage(1);
        postTimeout(timeoutMillis);
        super.show();
    }

    /**
     * 设置超时检测，多长时间后将自动销毁Dialog, 如果调用{@link #dismiss()}或者{@link #cancel()}
     * 将自动销毁这个检测,
     *
     * @param timeout the timeout millis.
     */
    private void postTimeout(long timeout) {
        dotHandler.postDelayed(dismissTask, timeout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only dismissTask is removed. A pending dot message ends the animation on its next tick,
        // because the dialog is no longer showing.
        dotHandler.removeCallbacks(dismissTask);
    }
}
