/*
 * Single-method callback that is handed each SensorEvent.
 */
package device;

import sensor.SensorEvent;

public interface SensorEventListener 
{
	public abstract void onSensorEvent(final SensorEvent evt);
}
