/*
 * Receives each sensor event that SensorDispatcher sends through dispatchRaw.
 */
package evsaria.com.sensor.listener2;

import sensor.SensorEvent;

public interface RawEventListener {
    void onRawEvent(SensorEvent sensorEvent);
}
