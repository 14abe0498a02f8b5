/*
 * Holds the WiFi settings sent to or read from a sensor: station SSID and password, access-point
 * SSID and password, a monitor access-point SSID with its on/off flag, and a mode number. It is a
 * plain mutable holder; each getter returns the field as last set, and string fields that were
 * never set stay null.
 */
package parm;

public class WiFiParam extends Param{
	private static final long serialVersionUID = -4057763098137319291L;
	/**
	 * Monitor on and off codes as integers; the object itself keeps the monitor state as the
	 * boolean monitorEnable.
	 */
	public static final int ENABLE_MONITOR 	= 0x01;
	public static final int DISABLE_MONITOR = 0x00;
	

	/**
	 * Starts at 0x02 and changes through the five-argument constructor or setMode.
	 */
	private int mode = 0x02;
	private String STA_SSID;
	private String STA_Password;
	private String AP_SSID;
	private String AP_Password;
	private String monitorAPSSID;
	private boolean monitorEnable=false;
	
	
	
	public WiFiParam(){
		
	}
	
	/**
	 * Sets the mode, the station credentials and the monitor pair only; the access-point SSID and
	 * password stay null until their setters are called.
	 */
	public WiFiParam(int mode, String staSsid, String staPassword, boolean monitorEnable, String monitorAPSSID) {
		this.mode = mode;
		this.STA_SSID = staSsid;
		this.STA_Password = staPassword;
		this.monitorEnable = monitorEnable;
		this.monitorAPSSID = monitorAPSSID;

	}

	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public String getSTA_SSID() {
		return STA_SSID;
	}
	
	public void setSTA_SSID(String sta_ssid) {
		STA_SSID = sta_ssid;
	}
	
	public String getSTA_Password() {
		return STA_Password;
	}
	
	public void setSTA_Password(String sta_password) {
		this.STA_Password = sta_password;
	}

	
	public String getMonitorAPSSID() {
		return monitorAPSSID;
	}

	public void setMonitorAPSSID(String monitorAPSSID) {
		this.monitorAPSSID = monitorAPSSID;
	}
	
	public boolean isMonitorEnable() {
		return monitorEnable;
	}
	
	public void setMonitorEnable(boolean monitorEnable) {
		this.monitorEnable = monitorEnable;
	}
	
	public String getAP_SSID() {
		return AP_SSID;
	}
	
	public void setAP_SSID(String ap_ssid) {
		AP_SSID = ap_ssid;
	}
	public String getAP_Password() {
		return AP_Password;
	}
	
	public void setAP_Password(String ap_password) {
		AP_Password = ap_password;
	}



}
