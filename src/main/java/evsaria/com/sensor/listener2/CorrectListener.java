/*
 * Callback pair that SensorDispatcher uses to report the start and the end of a sensor correction.
 */
package evsaria.com.sensor.listener2;

import data.CorrectData;

import sensor.Sensor;

public interface CorrectListener {
    void onCorrectStart(Sensor sensor, CorrectData data);

    void onCorrectEnd(Sensor sensor, CorrectData data);
}
