/*
 * Keeps one static Toast and cancels it before showing a new one, so rapid calls replace each
 * other instead of queueing. Each method returns with a log line when the context is null, the
 * text or resource id is empty, or the activity is finishing. The context is cast to Activity, so
 * callers must pass an Activity.
 */
package evsaria.com.sensor.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Toast管理类，避免一直连续弹出相同的内容
 */

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String text, int duration) {
        // The checks run in order, so a null context returns before the cast; any other context is
        // then cast to Activity.
        if (context == null || text.isEmpty()||((Activity)context).isFinishing()) {
            Log.e("ToastUtils", context + " is onDestroy");
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Resolves the string and delegates to showToast, which checks the resolved text again.
     */
    public static void showToastRes(Context context, int resId, int duration) {
        if (context == null || resId == 0||((Activity)context).isFinishing()) {
            Log.e("ToastUtils", context + " is onDestroy");
            return;
        }
        String value = context.getResources().getString(resId);
        ToastUtils.showToast(context,value,duration);
    }

    /**
     * Behaves like showToast with the duration fixed to LENGTH_SHORT.
     */
    public static void showShortToast(Context context, String text) {
        if (context == null || text.isEmpty()|| ( (Activity) context).isFinishing()) {
            Log.e("ToastUtils", context + " is onDestroy");
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
