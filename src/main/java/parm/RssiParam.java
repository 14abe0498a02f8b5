/*
 * Records one Wi-Fi signal reading: raw and processed RSSI, a level and three SSID character
 * arrays, with toString joining them into one line.
 */
package parm;

public class RssiParam extends Param {
	private static final long serialVersionUID = 1517796928834506508L;

	@Override
	public String toString() {
		// Each array goes through new String(char[]), which throws NullPointerException for an
		// array that was never set, so all three SSID fields must be filled before printing.
		return "RSSI: " + rssi + ", Raw RSSI: " + rawRssi + ", level: "
				+ level + ", ssid: " + new String(ssid) + ", e ssid: "
				+ new String(eSsid) + ", b ssid: " + new String(bSsid);
	}

	private int rssi;

	private int rawRssi;

	private int level;

	private char[] ssid;

	private char[] eSsid;

	private char[] bSsid;

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getRawRssi() {
		return rawRssi;
	}

	public void setRawRssi(int rawRssi) {
		this.rawRssi = rawRssi;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public char[] getSsid() {
		return ssid;
	}

	public void setSsid(char[] ssid) {
		this.ssid = ssid;
	}

	public char[] geteSsid() {
		return eSsid;
	}

	public void seteSsid(char[] eSsid) {
		this.eSsid = eSsid;
	}

	public char[] getbSsid() {
		return bSsid;
	}

	public void setbSsid(char[] bSsid) {
		this.bSsid = bSsid;
	}
}
