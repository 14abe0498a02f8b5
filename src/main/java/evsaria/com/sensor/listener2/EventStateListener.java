/*
 * Notified by SensorDispatcher when a sensor event starts and when it stops.
 */
package evsaria.com.sensor.listener2;

import sensor.SensorEvent;

public interface EventStateListener {
    void onEventStart(SensorEvent sensorEvent);

    void onEventStop(SensorEvent sensorEvent);
}
