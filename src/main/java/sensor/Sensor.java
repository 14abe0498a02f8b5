/*
 * Abstract base for one sensor. It keeps the sensor's identity (SN digits, MAC characters, IP,
 * type and version codes), its live readings (voltage, RSSI, battery time, connection flag), the
 * last parameter objects read from or sent to the device, and the ClientThread that subclasses use
 * to queue commands. updateSensor fills identity and readings from a discovery reply. Equality and
 * hash code use either the IP or the SN, chosen by one static flag shared by every instance, so
 * changing that flag changes how all sensors compare. setUsed reports changes of the used flag to
 * listeners added through addPropertyChangeListener.
 */
package sensor;

import device.DeviceApi;

import data.CorrectData;
import data.SearchRecvData;
import data.WiFiStatusData;

import network.ClientThread;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.net.Socket;
import java.util.Arrays;

import parm.AutoShutdownParam;
import parm.BlinkParam;
import parm.CommParams;
import parm.EmissivityParam;
import parm.FactoryParam;
import parm.FirmwareParam;
import parm.MeasurementParam;
import parm.RssiParam;
import parm.ShutdownParam;
import parm.StartStopAcquisitionParam;
import parm.WiFiParam;

public abstract class Sensor implements DeviceApi.SensorInfoReader, DeviceApi.DeviceController, Serializable {
	private static final long serialVersionUID = -6322840832588488871L;

	/**
	 * Protected so that subclasses can check it and enqueue packets; being transient, a
	 * deserialized sensor has no thread until setClientThread is called.
	 */
	protected transient ClientThread clientThread = null;

	private int sensorType;
	private int functionType;
	private int protocolType;
	private int commType;
	private int companyNum;
	private int mWaveType; 
	private int[] bootLoaderVersion = null;
	private int[] firmwareVersion = null;
	private int[] SN = null;
	private char[] MAC = null;
	
	private int systemStatus;
	private int connectCount=0;

	private float voltage = 0;
	private int rssi;
	private int batteryTime;
	/**
	 * Starts empty for a new object, but as a transient field it comes back null after
	 * deserialization, because field initializers do not run then.
	 */
	private transient String ip = "";
	private transient boolean connected = false;
	private transient Socket socket;
	private transient boolean used = false;

	private transient RssiParam rssiParam = null;

	private WiFiStatusData wifiStatusData = null;
	private MeasurementParam measurementParam = null;
	private CorrectData correctData = null;
	private WiFiParam wifiParam = null;
	private CommParams commParams = null;
	private AutoShutdownParam autoShutdownParam = null;
	private FactoryParam factoryParam = null;
	private EmissivityParam emissivityParam = null;
	private StartStopAcquisitionParam startStopACQParam=null;
	private ShutdownParam shutdownParam = null;
	private BlinkParam pairParam = null;
	private FirmwareParam firmwareParam = null;
	/**
	 * Static, so one value covers every Sensor and is not serialized; true makes equals and
	 * hashCode compare by IP, false makes them compare by SN.
	 */
	private static boolean confSN = false;

	private PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);

	public Sensor(){
		connectCount=0; //重新连接测量次数清零
	}

	public int getWaveType() {
		return mWaveType;
	}

	public void setWaveType(int waveType) {
		this.mWaveType = waveType;
	}
	public int getConnectCount() {
		return connectCount;
	}

	public void setConnectCount(int connectCount) {
		this.connectCount = connectCount;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public int getFunctionType() {
		return functionType;
	}

	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public int getCompanyNum() {
		return companyNum;
	}

	public void setCompanyNum(int companyNum) {
		this.companyNum = companyNum;
	}

	public int[] getBootLoaderVersion() {
		return bootLoaderVersion;
	}

	public void setBootLoaderVersion(int[] bootLoaderVersion) {
		this.bootLoaderVersion = bootLoaderVersion;
	}

	public int[] getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(int[] firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public int getSystemStatus() {
		return systemStatus;
	}

	public void setSystemStatus(int systemStatus) {
		this.systemStatus = systemStatus;
	}

	public int[] getSN() {
		return SN;
	}

	public void setSN(int[] sN) {
		SN = sN;
	}

	public char[] getMAC() {
		return MAC;
	}

	public void setMAC(char[] mAC) {
		MAC = mAC;
	}

	public float getVoltage() {
		return voltage;
	}

	/**
	 * Returns the voltage field, the same value as getVoltage; no separate capacity is stored.
	 */
	public float getCapacity() {
		return voltage;
	}

	public void setVoltage(float voltage) {
		this.voltage = voltage;
	}


	/**
	 * Reads the same wifiStatusData field as getWifiStatusData, so both getter and setter pairs
	 * share one value.
	 */
	public WiFiStatusData getApStatusParam() {
		return wifiStatusData;
	}

	public void setApStatusParam(WiFiStatusData wifiStatusData) {
		this.wifiStatusData = wifiStatusData;
	}

	public MeasurementParam getMeasurementParam() {
		return measurementParam;
	}

	public void setMeasurementParam(MeasurementParam measurementParam) {
		this.measurementParam = measurementParam;
	}

	public CorrectData getCorrectData() {
		return correctData;
	}

	public void setCorrectData(CorrectData correctData) {
		this.correctData = correctData;
	}

	public WiFiParam getWifiParam() {
		return wifiParam;
	}

	public void setWifiParam(WiFiParam wifiParam) {
		this.wifiParam = wifiParam;
	}

	public AutoShutdownParam getAutoShutdownParam() {
		return autoShutdownParam;
	}

	public void setAutoShutdownParam(AutoShutdownParam autoShutdownParam) {
		this.autoShutdownParam = autoShutdownParam;
	}

	public FactoryParam getFactoryParam() {
		return factoryParam;
	}

	public void setFactoryParam(FactoryParam factoryParam) {
		this.factoryParam = factoryParam;
	}

	public EmissivityParam getEmissivityParam() {
		return emissivityParam;
	}

	public void setEmissivityParam(EmissivityParam emissivityParam) {
		this.emissivityParam = emissivityParam;
	}

	public FirmwareParam getFirmwareParam() {
		return firmwareParam;
	}

	public void setFirmwareParam(FirmwareParam firmwareParam) {
		this.firmwareParam = firmwareParam;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public WiFiStatusData getWifiStatusData() {
		return wifiStatusData;
	}

	public void setWifiStatusData(WiFiStatusData wifiStatusData) {
		this.wifiStatusData = wifiStatusData;
	}

	public CommParams getCommParams() {
		return commParams;
	}

	public void setCommParams(CommParams commParams) {
		this.commParams = commParams;
	}

	public ShutdownParam getShutdownParam() {
		return shutdownParam;
	}

	public void setShutdownParam(ShutdownParam shutdownParam) {
		this.shutdownParam = shutdownParam;
	}

	public BlinkParam getPairParam() {
		return pairParam;
	}

	public void setPairParam(BlinkParam pairParam) {
		this.pairParam = pairParam;
	}

	public StartStopAcquisitionParam getStartStopACQParam() {
		return startStopACQParam;
	}

	public void setStartStopACQParam(StartStopAcquisitionParam startStopACQParam) {
		this.startStopACQParam = startStopACQParam;
	}
	public boolean isConfSN() {
		return confSN;
	}

	/**
	 * Writes the static flag, so calling this on any one instance changes the comparison rule for
	 * every sensor.
	 */
	public void setConfSN(boolean confSN) {
		Sensor.confSN = confSN;
	}

	/**
	 * Follows the same rule as equals: the IP string's hash when confSN is set, otherwise
	 * Arrays.hashCode of the SN digits, which gives 0 for a null SN.
	 */
	@Override
	public int hashCode() {
		if(confSN){
			return ip.hashCode();
		} else {
			return Arrays.hashCode(SN);
		}
	}
	/**
	 * Casts without a type check, so a non-Sensor argument throws ClassCastException and null
	 * throws NullPointerException when its fields are read. In SN mode, two sensors whose SN
	 * arrays are both null compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		Sensor sensor = (Sensor)obj;

		if(confSN){ //采用ip区分
			return ip.equals(sensor.ip);
		} else {
			return Arrays.equals(SN,sensor.SN); //采用SN区分
		}

	}

	public ClientThread getClientThread() {
		return clientThread;
	}

	public void setClientThread(ClientThread clientThread) {
		this.clientThread = clientThread;
	}

	/**
	 * Returns null unless there are exactly 15 SN entries. Each entry is appended as its decimal
	 * text, so {1,2,0,...} yields "120..."; an entry above 9 would add more than one character.
	 */
	public String getSNString(){
		if(SN == null || SN.length != 15)return null;
		StringBuilder sb = new StringBuilder("");
		for(int i=0; i<SN.length; i++){
			sb.append(SN[i]);
		}
		return sb.toString();
	}

	/**
	 * Needs exactly 12 characters, else returns null. The first two characters go in as they are,
	 * then each later pair is prefixed by a colon, so "001A2B3C4D5E" becomes "00:1A:2B:3C:4D:5E".
	 */
	public String getMACString(){
		if(MAC == null || MAC.length != 12)return null;
		StringBuilder sb = new StringBuilder("");
		sb.append( MAC[0]);
		sb.append( MAC[1]);
		for(int i=2; i<MAC.length; i+=2){
			sb.append(":");
			sb.append(MAC[i]);
			sb.append(MAC[i+1]);
		}
		return sb.toString();
	}

	public boolean isUsed() {
		return used;
	}

	/**
	 * Fires a "used" property change with the old and new values; PropertyChangeSupport skips the
	 * event when they are equal, so listeners hear only real changes.
	 */
	public void setUsed(boolean used) {
		boolean oldUsed = this.used;
		this.used = used;
		mChangeSupport.firePropertyChange("used", oldUsed, used);
	}

	@Override
	public String toString(){
		// A missing or wrongly sized SN shows as "null" here, because getSNString returns null in
		// that case.
		return getSNString() + ", " + (connected ? "连接, 电量":"未连接, 电量") + voltage;
	}

	public String showSensor(){
		return "SN: " + getSNString() + ", RSSI: " + rssi +", 电量: " + voltage ;
	}
	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getBatteryTime() {
		return batteryTime;
	}

	public void setBatteryTime(int batteryTime) {
		this.batteryTime = batteryTime;
	}

	/**
	 * Copies the discovery reply's SN, IP, sensor type, capacity (stored as voltage), RSSI,
	 * battery time and both version arrays. MAC, connection state and parameter objects are left
	 * as they were, and the arrays are stored as returned.
	 */
	public void updateSensor(SearchRecvData recvData){
		setSN(recvData.getSn());
		setIp(recvData.getIp());
		setSensorType(recvData.getSensorType());
		setVoltage(recvData.getCap());
		setRssi(recvData.getRssi());
		setBatteryTime(recvData.getBatteryTime());
		setBootLoaderVersion(recvData.getBlVer());
		setFirmwareVersion(recvData.getFwVer());
	}

	public RssiParam getRssiParam() {
		return rssiParam;
	}

	/**
	 * Also copies the RSSI value out of the parameter, so a null argument throws
	 * NullPointerException after the field has been set.
	 */
	public void setRssiParam(RssiParam rssiParam) {
		this.rssiParam = rssiParam;
		rssi = rssiParam.getRssi();
	}

	/**
	 * SensorManager registers its stored listener here when it creates a sensor.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener){
		mChangeSupport.addPropertyChangeListener(listener);
	}
	public void removePropertyChangeListener(PropertyChangeListener listener){
		mChangeSupport.removePropertyChangeListener(listener);
	}
}
