/*
 * Callback that takes a SensorEvent from the sensor package.
 */
package evsaria.com.sensor.listener;

import sensor.SensorEvent;

public interface SensorEventListener{
    void onSensorEvent(SensorEvent event);
}
