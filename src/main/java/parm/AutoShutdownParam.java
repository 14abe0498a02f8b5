/*
 * Holds four auto-sleep and auto-shutdown timing values as a Param subclass. The defaults are 10,
 * 300, 1800 and 600, in field order; the no-argument constructor keeps them and the four-argument
 * constructor replaces them.
 */
package parm;

public class AutoShutdownParam extends Param {
	private static final long serialVersionUID = 8184941700343015380L;
	private int autoSleepTime = 10;
	private int autoShutdownTimeConnect = 300;
	private int autoShutdownTimeDisconnect = 1800;
	/**
	 * Unlike the other fields, this one is assigned without "this." because the parameter names
	 * differ from it in case.
	 */
	private int WiFiTryConnectMaxTime = 600;
	
	public AutoShutdownParam(){
		
	}
	/**
	 * Arguments are stored as given, with no range checks, and the last one goes to the WiFi
	 * try-connect field.
	 */
	public AutoShutdownParam(int autoSleepTime, int autoShutdownTimeConnect, int autoShutdownTimeDisconnect, int wifiTryConnectMaxTime){
		this.autoSleepTime = autoSleepTime;
		this.autoShutdownTimeConnect = autoShutdownTimeConnect;
		this.autoShutdownTimeDisconnect = autoShutdownTimeDisconnect;
		WiFiTryConnectMaxTime = wifiTryConnectMaxTime;
	}
	public int getAutoSleepTime() {
		return autoSleepTime;
	}
	public void setAutoSleepTime(int autoSleepTime) {
		this.autoSleepTime = autoSleepTime;
	}
	public int getAutoShutdownTimeConnect() {
		return autoShutdownTimeConnect;
	}
	public void setAutoShutdownTimeConnect(int autoShutdownTimeConnect) {
		this.autoShutdownTimeConnect = autoShutdownTimeConnect;
	}
	public int getAutoShutdownTimeDisconnect() {
		return autoShutdownTimeDisconnect;
	}
	public void setAutoShutdownTimeDisconnect(int autoShutdownTimeDisconnect) {
		this.autoShutdownTimeDisconnect = autoShutdownTimeDisconnect;
	}
	public int getWiFiTryConnectMaxTime() {
		return WiFiTryConnectMaxTime;
	}
	public void setWiFiTryConnectMaxTime(int wiFiTryConnectMaxTime) {
		WiFiTryConnectMaxTime = wiFiTryConnectMaxTime;
	}
	
	
}
