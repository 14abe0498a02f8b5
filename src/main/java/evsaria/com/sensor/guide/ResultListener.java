/*
 * Callback that reports an outcome as a success flag plus a result string.
 */
package evsaria.com.sensor.guide;

public interface ResultListener {
    void onResult(boolean success, String result);
}
