/*
 * Fans sensor data out to five separate lists of listeners, one list per listener interface.
 * Listeners are registered and removed through the add and remove methods. Each public dispatch
 * method calls the matching callback on every listener in its list, in the order they were added.
 * Wave, character and temperature data all go to the same data-listener list, and the correction
 * pair and the start/stop pair each share one list.
 */
package evsaria.com.sensor.dispatcher;

import data.CharacterData;
import data.CorrectData;
import data.TemperatureData;
import data.WaveData;

import java.util.ArrayList;
import java.util.List;

import sensor.Sensor;
import sensor.SensorEvent;

import evsaria.com.sensor.listener2.CorrectListener;
import evsaria.com.sensor.listener2.DataListener;
import evsaria.com.sensor.listener2.EventStateListener;
import evsaria.com.sensor.listener2.RawEventListener;
import evsaria.com.sensor.listener2.SensorEventListener;

/**
 * 数据分发器
 */
public abstract class SensorDispatcher {
    /**
     * These are plain ArrayLists: a listener added twice is called twice, and remove drops only
     * its first occurrence.
     */
    private List<CorrectListener> correctListeners = new ArrayList<>();
    private List<SensorEventListener> eventListeners = new ArrayList<>();
    private List<DataListener> dataListeners = new ArrayList<>();
    private List<RawEventListener> rawListeners = new ArrayList<>();
    private List<EventStateListener> stateListeners = new ArrayList<>();

    public void addCorrectListener(CorrectListener listener) {
        correctListeners.add(listener);
    }

    public void removeCorrectListener(CorrectListener listener) {
        correctListeners.remove(listener);
    }

    public void addSensorEventListener(SensorEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeSensorEventListener(SensorEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void addRawListener(RawEventListener listener) {
        rawListeners.add(listener);
    }

    public void removeRawListener(RawEventListener listener) {
        rawListeners.remove(listener);
    }

    public void addStateListener(EventStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(EventStateListener listener) {
        stateListeners.remove(listener);
    }

    public void dispatchRaw(SensorEvent sensorEvent) {
        // A callback that adds or removes a listener in the list being walked makes the for-each
        // iterator throw ConcurrentModificationException.
        for (RawEventListener rawEventListener : rawListeners) {
            rawEventListener.onRawEvent(sensorEvent);
        }
    }

    /**
     * dispatchCorrect and dispatchCorrectEnd reach the same listeners, one at the start of a
     * correction and one at its end.
     */
    public void dispatchCorrect(Sensor sensor, CorrectData data) {
        for (CorrectListener correctListener : correctListeners) {
            correctListener.onCorrectStart(sensor, data);
        }
    }

    public void dispatchCorrectEnd(Sensor sensor, CorrectData data) {
        for (CorrectListener correctListener : correctListeners) {
            correctListener.onCorrectEnd(sensor, data);
        }
    }

    /**
     * Every data listener receives all three data kinds, even if it only needs waves.
     */
    public void dispatchWave(Sensor sensor, WaveData waveData) {
        for (DataListener dataListener : dataListeners) {
            dataListener.onWaveData(sensor, waveData);
        }
    }

    public void dispatchCharacter(Sensor sensor, CharacterData data) {
        for (DataListener dataListener : dataListeners) {
            dataListener.onCharacterData(sensor, data);
        }
    }

    public void dispatchTemperature(Sensor sensor, TemperatureData data) {
        for (DataListener dataListener : dataListeners) {
            dataListener.onTemperatureData(sensor, data);
        }
    }

    public void dispatchEvent(SensorEvent sensorEvent) {
        for (SensorEventListener eventListener : eventListeners) {
            eventListener.onSensorData(sensorEvent);
        }
    }

    /**
     * dispatchStart and dispatchStop share the state-listener list. Nothing pairs them, so a stop
     * can be sent without a start.
     */
    public void dispatchStart(SensorEvent sensorEvent) {
        for (EventStateListener stateListener : stateListeners) {
            stateListener.onEventStart(sensorEvent);
        }
    }

    public void dispatchStop(SensorEvent sensorEvent) {
        for (EventStateListener stateListener : stateListeners) {
            stateListener.onEventStop(sensorEvent);
        }
    }
}
