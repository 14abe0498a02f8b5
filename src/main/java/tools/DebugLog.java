/*
 * Writes debug-level messages to Android's log under the tag "DebugMode", each with a prefix
 * naming the helper that wrote it.
 */
package tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 调试日志工具
 */
public class DebugLog {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static List<Integer> values;

    public static void printLog(String msg) {
        Log.d("DebugMode", "printLog: " + msg);
    }

    public static void logDataFlow(String msg) {
        Log.d("DebugMode", "dataFlowLog: " + msg);
    }

}
