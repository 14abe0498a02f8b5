/*
 * Callback interface delivering a single message string to onMessage.
 */
package evsaria.com.sensor.listener;

public interface MessageListener {
    void onMessage(String message);
}
