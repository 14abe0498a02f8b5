/*
 * Describes one communication endpoint: an integer type, an IPv4 address as a string, an IPv6
 * address as an int array and a port, all stored as given.
 */
package parm;

public class CommParam extends Param {

	private static final long serialVersionUID = 4609445749251144220L;

	private int commType;

	private String IPv4;

	private int[] IPv6;

	private int port;

	public CommParam() {
		super();
	}
	
	public CommParam(int commType, String ipv4, int[] ipv6,
			int port) {
		super();
		this.commType = commType;
		IPv4 = ipv4;
		// The array is kept by reference, so later changes the caller makes to it show through
		// here.
		IPv6 = ipv6;
		this.port = port;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public String getIPv4() {
		return IPv4;
	}

	public void setIPv4(String ipv4) {
		IPv4 = ipv4;
	}

	public int[] getIPv6() {
		return IPv6;
	}

	public void setIPv6(int[] ipv6) {
		IPv6 = ipv6;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

}
