/*
 * Single boolean query, isReady, for a readiness check.
 */
package evsaria.com.sensor.listener;

public interface ReadyCheck {
    boolean isReady();
}
