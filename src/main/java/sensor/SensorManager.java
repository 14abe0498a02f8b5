/*
 * Keeps one process-wide registry of sensors in a synchronized list. addSensor creates a
 * WiFiSensor for each discovery reply whose SN is not yet listed, attaches the stored property
 * listener and appends the sensor; findSensor looks sensors up by SN; disconnectAll and
 * removeDisconnected prune the list. setListener must run before sensors are added, since the
 * listener is attached only when a sensor is created.
 */
package sensor;

import data.SearchRecvData;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tools.LogUtil;

public class SensorManager {
	
	private static final SensorManager instance = new SensorManager();
	private List<Sensor> sensors = Collections.synchronizedList(new ArrayList<Sensor>());
	private SensorManager(){
	
	}
	public static SensorManager getInstance(){
		return instance;
	}
	public List<Sensor> getSensors() {
		return sensors;
	}

	public Sensor findSensor(int[] sn){
		synchronized (sensors) {
			for(Sensor s : sensors){
				if(Arrays.equals(s.getSN(), sn)){
					return s;
				}
			}
		}
		return null;
	}
	/**
	 * Converts the first 15 characters to digits by subtracting '0' from each character code, so
	 * "120..." gives {1,2,0,...}; a shorter string throws StringIndexOutOfBoundsException.
	 */
	public int[] parseSn(String sSn) {
		int[] sn = new int[15];
		for(int i = 0; i<sn.length; i++){
			sn[i] = Integer.valueOf(sSn.charAt(i)) - '0';
		}
		return sn;
	}
	public void disconnectAll() {
		// Works on a copy: it closes each listed sensor's client thread, then removes only the
		// copied sensors, so any sensor added in the meantime stays.
		List<Sensor> all = new ArrayList<Sensor>(sensors);
		for(Sensor s: all){
			
			if(s.getClientThread()!=null)
				s.getClientThread().close();
			
		}
		sensors.removeAll(all);
	}
	
	public void removeDisconnected(){
		if (sensors != null && sensors.size() > 0) {
			LogUtil.log("SensorManager", "before remove mSensorList.size="
					+ sensors.size());
			List sensorList = new ArrayList();
			for (Sensor sensor : new ArrayList<Sensor>(sensors)) {
				if (!sensor.isConnected()) {
					sensorList.add(sensor);
				}
			}
			if (sensorList != null && sensorList.size() > 0)
				sensors.removeAll(sensorList);

			sensorList.clear();
			sensorList = null;
			System.gc();
			LogUtil.log("SensorManager", "after remove mSensorList.size="
					+ sensors.size());
		}
	}
	public void addSensor(SearchRecvData  recvData){
		if (recvData == null) {
			return;
		}
		String ip = recvData.getIp();
		int[] sn = recvData.getSn();
		int port = recvData.getPort();
		// findSensor locks the same list again, which is allowed because the lock is reentrant, so
		// the duplicate check and the add happen as one step; a known SN returns without
		// refreshing the stored sensor.
		synchronized (sensors) {
			Sensor old = findSensor(sn);
			if (old != null) {
				return;
			}
			Sensor sensor = new WiFiSensor();
			sensor.updateSensor(recvData);
			sensor.addPropertyChangeListener(listener);
			sensors.add(sensor);
		}
	}
	private PropertyChangeListener listener;
	public void setListener(PropertyChangeListener listener) {
		this.listener = listener;
		
	}

}
