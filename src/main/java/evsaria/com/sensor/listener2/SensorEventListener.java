/*
 * Receives the sensor events that SensorDispatcher sends through dispatchEvent.
 */
package evsaria.com.sensor.listener2;

import sensor.SensorEvent;

public interface SensorEventListener {
    void onSensorData(SensorEvent sensorEvent);
}
