/*
 * Acts as one process-wide bridge between the Wi-Fi sensor library and the app. connect registers
 * this object as the library's callback and starts scanning, after which every SensorEvent arrives
 * in onSensorEvent. There each event goes first to the single registered SensorEventListener, then
 * by event type to the SensorDispatcher methods this class inherits. Callers swap that listener
 * with setEventListener and removeEventListener, so at most one receives events at a time.
 */
package evsaria.com.sensor.connection;

import data.CharacterData;
import data.CorrectData;
import data.TemperatureData;
import data.WaveData;
import data.WiFiStatusData;

import java.util.HashMap;
import java.util.Map;

import callback.SensorCallback;
import network.NetTimeouts;
import network.ServerManager;
import sensor.Sensor;
import sensor.SensorEvent;
import app.wifi.WiFiSensorManager;

import evsaria.com.sensor.dispatcher.SensorDispatcher;
import evsaria.com.sensor.listener.SensorEventListener;
import evsaria.com.sensor.recevier.MyBroadcastReceiver;

public class SensorManager extends SensorDispatcher implements SensorCallback {

    public WiFiSensorManager client = null;

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final SensorManager instance = new SensorManager();

    public SensorEventListener eventListener;
    private MyBroadcastReceiver receiver = null;
    private Map<String, Boolean> flags = new HashMap<>(15);

    private SensorManager() {
        receiver = new MyBroadcastReceiver();
    }

    public static SensorManager getInstance() {
        return instance;
    }

    public void connect(String host, boolean scanEnabled) {
        // Registration happens before startScan, so this object is already listening when scanning
        // begins.
        client = WiFiSensorManager.getInstance();
        client.addListener(this);
        client.setScanFlag(scanEnabled);
        // These are static values in NetTimeouts, so each connect call resets them for every user
        // of that class, not just this scan.
        NetTimeouts.sensorTimeout = 10 * 1000;
        NetTimeouts.sendInterval = 3 * 1000;
        NetTimeouts.connectTimeout = 400;

        ServerManager.getInstance().setServerEnabled(true, true);
        client.startScan(host, 8899, 9113);
    }

    public void setEventListener(SensorEventListener listener) {
        this.eventListener = listener;
    }

    /** Clears the listener only while it is still the given one: a screen closing after the next
     * one has set its own leaves that one in place. */
    public void removeEventListener(SensorEventListener listener) {
        if (eventListener == listener) {
            eventListener = null;
        }
    }

    @Override
    public void onSensorEvent(SensorEvent event) {
        // The listener sees every event, including those with a null type that are dropped below,
        // and it runs before any dispatch.
        if (eventListener != null) {
            eventListener.onSensorEvent(event);
        }
        Sensor sensor = event.getSensor();

        SensorEvent.EventType type = event.getEventType();
        if (type == null) {
            return;
        }
        switch (type) {
            case CONNECT:
                dispatchEvent(event);
                break;
            case DISCONNECT:
                dispatchEvent(event);
                break;
            case WAVE_DATA:
                // Each cast assumes the data class for this case; a payload of another class
                // throws ClassCastException out of the callback.
                dispatchWave(sensor, (WaveData) event.getData());
                break;
            case CHARACTER_VALUE:
                dispatchCharacter(sensor, (CharacterData) event.getData());
                break;
            case TEMPERATURE:
                dispatchTemperature(sensor, (TemperatureData) event.getData());
                break;
            case VOLTAGE:
                dispatchEvent(event);
                break;
            case CURRENT_CORRECT_PARAM:
                dispatchCorrectEnd(sensor, (CorrectData) event.getData());
                break;
            case SAVED_CORRECT_PARAM:
                dispatchCorrect(sensor, (CorrectData) event.getData());
                break;
            case WiFi_STATUS:
                // The status is stored on the sensor before dispatching, so handlers of this event
                // can read it from the sensor.
                sensor.setWifiStatusData((WiFiStatusData) event.getData());
                dispatchEvent(event);
                break;
            case CONF_RESPONSE:
                dispatchStop(event);
                break;
            case READ_RESPONSE:
                dispatchStart(event);
                break;
            case UPDATE_RESULT:
                dispatchRaw(event);
                break;
            case ERROR:
                handleError(event);
                break;
        }
    }

    public void handleError(SensorEvent event) {
        SensorEvent.SensorEventError error = event.getError();
        if (error == null) {
            return;
        }
        switch (error) {
            default:
                return;
        }
    }

}
