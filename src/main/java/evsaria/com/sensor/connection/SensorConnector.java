/*
 * Keeps one sensor in a static field shared by all callers; getConnectedSensor replaces it only
 * when the sensor at the given index is not connected, otherwise returning the earlier pick, or
 * null.
 */
package evsaria.com.sensor.connection;

import android.util.Log;

import sensor.Sensor;
import app.wifi.WiFiSensorManager;

public class SensorConnector {
    private static Sensor currentSensor;

    public static Sensor getConnectedSensor(WiFiSensorManager wiFiSensorManager, int position) {
        Log.e("connection", "true");

        if (!wiFiSensorManager.getSensors().get(position).isConnected()) {
            currentSensor = wiFiSensorManager.getSensors().get(position);
            currentSensor.setUsed(true);
        }
        return currentSensor;
    }
}
