/*
 * Callback interface that hands one string to onText.
 */
package evsaria.com.sensor.listener;

public interface TextListener {
    void onText(String 五区);
}
