/*
 * Receives a sensor's wave, character and temperature data. SensorDispatcher calls one method per
 * data kind on each registered listener.
 */
package evsaria.com.sensor.listener2;

import data.CharacterData;
import data.TemperatureData;
import data.WaveData;

import sensor.Sensor;

/**
 * 数据监听器
 */
public interface DataListener {
    void onWaveData(Sensor sensor, WaveData wave);

    void onCharacterData(Sensor sensor, CharacterData character);

    void onTemperatureData(Sensor sensor, TemperatureData temp);
}
