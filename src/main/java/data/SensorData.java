/*
 * Holds one sensor's serial number, MAC, type, rssi and cap values, plus two boolean flags bRssi
 * and bCap, with accessors only and no logic.
 */
package data;

public class SensorData extends Data 
{
	private static final long serialVersionUID = 6442410541603436265L;
	private int[] SN=null;
	private char[] MAC=null;
	private int sensorType;
	private int rssi;
	private float cap;
	private boolean bRssi=false;
	private boolean bCap=false;
	
	public SensorData()
	{		
	}
	
	@Override
	public String toString()
	{
		// Prints only the two flags and the rssi and cap values, leaving out SN, MAC and sensor
		// type.
		return "bRssi: " + bRssi + ", rssi: " + rssi + ", bCap: " + bCap + ", cap: " + cap;
	}
	
	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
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
	
	public int getRssi() {
		return rssi;
	}
	
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	
	public float getCap() {
		return cap;
	}
	
	public void setCap(float cap) {
		this.cap = cap;
	}
	
	public boolean isbRssi() {
		return bRssi;
	}
	
	public void setbRssi(boolean bRssi) {
		this.bRssi = bRssi;
	}
	
	public boolean isbCap() {
		return bCap;
	}
	
	public void setbCap(boolean bCap) {
		this.bCap = bCap;
	}

}
