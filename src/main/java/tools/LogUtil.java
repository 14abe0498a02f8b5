/*
 * Wraps android.util.Log and uses the tag "LogUtil" when the given tag is empty. The one-argument
 * log uses the tag "DEBUG".
 */
package tools;

import android.util.Log;

/**
 * 日志打印工具，可以根据实际情况进行修改（例如可以写入文件，再进行dump日志等）
 */
public class LogUtil {

    public static void log(String tag, final String message) {
        // A null tag throws NullPointerException here.
        if (tag.isEmpty()) {
            Log.d("LogUtil", "LogUtil: " + message);
        } else {
            Log.d(tag, "LogUtil: " + message);
        }
    }

    public static void log(final String message) {
        log("DEBUG", message);
    }

    public static void logError(String tag, final String message) {
        if (tag.isEmpty()) {
            Log.e("LogUtil", "error: " + message);
        } else {
            Log.e(tag, "error: " + message);
        }
    }
}
