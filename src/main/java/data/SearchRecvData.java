/*
 * Records devices found by a search and keeps one shared static list, so repeated sightings of the
 * same IP and serial number reuse one instance. create is the only way to get an instance: it
 * either finds an existing record and refreshes its cap, rssi and battery time, or builds a new
 * one and registers it. Each record also keeps a connect counter, compared against a limit of 15,
 * that grows until reset.
 */
package data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tools.DebugLog;

public class SearchRecvData extends Data 
{	
	private static final long serialVersionUID = -1446712851057797082L;
	
	
	private int connectCount=0;
	private int protocolType=0;
	/* wifi 数据 */
	private String ip=null;
	private int port=0;
	private int[] sn=null;
	private char[] mac=null;
	private int sensorType=0;
	
	/**
	 * Limit used by overTpoMaxConnectCount; nothing in this class changes it.
	 */
	private int MaxConnectCount = 15;
	private float cap;
	private int rssi;
	private int batteryTime;
	private int[] blVer;
	private int[] fwVer;
	
	/**
	 * Shared by every caller of create. Entries are only ever added here, never removed.
	 */
	private static List<SearchRecvData> searchRecords = new ArrayList<SearchRecvData>();

	private SearchRecvData() {}
	
	public void increaseConnect() { connectCount++; }

	/* 查找是否有存在的已有IP和SN的设备*/
	private static SearchRecvData findExisting(String ip, int[] sn) 
	{
		for(SearchRecvData data : searchRecords) 
		{
			// A record matches when the IP strings are equal and the serial arrays hold the same
			// elements in order.
			if (data.ip.equals(ip) && Arrays.equals(data.sn, sn)) 
			{
				DebugLog.printLog("[SearchRecvData][create]    已存在该searchData 返回");
				return data;
			}
		}
		
		return null;
	}
	
	public static SearchRecvData create(String ip, int port, int[] sn, char[] mac, int sensorType, int protocolType, float cap, int rssi, int batteryTime, int[] blVer, int[] fwVer) 
	{
		SearchRecvData data = findExisting(ip, sn);
		
		// For a known device, only cap, rssi and battery time are refreshed. Port, MAC, sensor
		// type, protocol type and versions keep their first-seen values.
		if (data != null)
		{
			data.setCap(cap);
			data.setRssi(rssi);
			data.setBatteryTime(batteryTime);
			
			return data;
		} 
		else 
		{
			data = new SearchRecvData();
			data.ip = ip;
			data.port = port;
			data.sn = sn;
			data.mac = mac;
			data.sensorType = sensorType;
			data.setProtocolType(protocolType);
			data.setCap(cap);
			data.setRssi(rssi);
			data.setBatteryTime(batteryTime);
			data.setBlVer(blVer);
			data.setFwVer(fwVer);
			
			searchRecords.add(data);
			
			return data;
		}
	}
	
	@Override
	public int hashCode() 
	{
		return ip.hashCode() + sn.hashCode();
	}
	
	@Override
	public boolean equals(Object o) 
	{
		if (o == null)
			return false;
		
		if (this == o) 
			return true;
		
		if (o instanceof SearchRecvData) 
		{
			SearchRecvData data = (SearchRecvData) o;
			if (ip.equals(data.getIp()) && Arrays.equals(sn, data.getSn())) 
				return true;
		}
		
		return false;
	}
	
	public void resetConnectCount() 
	{
		connectCount=0;
	}
	
	/**
	 * True once the counter reaches 15, for example after 15 increaseConnect calls since the last
	 * reset.
	 */
	public boolean overTpoMaxConnectCount()
	{
		return connectCount>=MaxConnectCount;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public char[] getMac() {
		return mac;
	}
	
	public void setMac(char[] mac) {
		this.mac = mac;
	}
	
	public int getSensorType() {
		return sensorType;
	}
	
	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public int[] getSn() {
		return sn;
	}
	
	public void setSn(int[] sn) {
		this.sn = sn;
	}

	public int getConnectCount() {
		return connectCount;
	}

	public float getCap() {
		return cap;
	}

	public void setCap(float cap) {
		this.cap = cap;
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

	public int[] getBlVer() {
		return blVer;
	}

	public void setBlVer(int[] blVer) {
		this.blVer = blVer;
	}

	public int[] getFwVer() {
		return fwVer;
	}

	public void setFwVer(int[] fwVer) {
		this.fwVer = fwVer;
	}
}
