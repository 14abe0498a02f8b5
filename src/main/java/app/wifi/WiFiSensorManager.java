/*
 * Wraps the ServerManager and SensorManager singletons in one eagerly built singleton. Listener
 * setup and scan start and stop go to ServerManager, and sensor queries and connection changes go
 * to SensorManager. The scanFlag set through setScanFlag is read at each startScan call.
 */
package app.wifi;

import android.util.Log;

import device.SensorEventListener;
import network.ServerManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sensor.Sensor;
import sensor.SensorManager;

public class WiFiSensorManager {
    private static WiFiSensorManager instance = new WiFiSensorManager();

    private SensorManager sensorManager = null;

    private ServerManager wifiScanner = null;

    private boolean scanFlag = false;

    private Set<String> seenNames = new HashSet<>();

    private WiFiSensorManager(){
        Log.d("WiFiSensorManager","init WiFiSensorManager");
        wifiScanner = ServerManager.getInstance();
        sensorManager = SensorManager.getInstance();
    }

    public static WiFiSensorManager getInstance(){
        return instance;
    }


    public void addListener(SensorEventListener listener){
        wifiScanner.setListener(listener);
    }

    public void startScan(String port,int Frequency,int delay){
        // The flag is passed by value, so setting it after this call does not change scans already
        // started.
        wifiScanner.startServers(port,Frequency,delay,scanFlag);
    }

    public void stopScan(){
        wifiScanner.stopUdpServer();
    }

    /**
     * The global SensorManager instance is used here, which is the same object stored in
     * sensorManager.
     */
    public void startSensing() {
        SensorManager.getInstance().disconnectAll();
    }

    public void stopSensing() {
        SensorManager.getInstance().removeDisconnected();
    }

    public void setScanFlag(boolean scan){
        scanFlag = scan;
    }

    public List<Sensor> getSensors(){
        return sensorManager.getSensors();
    }

}
