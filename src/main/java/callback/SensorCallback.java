package callback;

import device.SensorEventListener;

/**
 * What connection.SensorManager hands to WiFiSensorManager.addListener to receive sensor events.
 */
public interface SensorCallback extends SensorEventListener {
}
