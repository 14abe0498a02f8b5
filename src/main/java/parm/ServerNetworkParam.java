package parm;

/**
 * Proxy server address written into a frame: protocol type, IPv4 address and port.
 */
public class ServerNetworkParam extends Param {
	private static final long serialVersionUID = 1L;

	private int protocalType;

	private String ip;

	private int port;

	public ServerNetworkParam(int protocalType, String ip, int port) {
		this.protocalType = protocalType;
		this.ip = ip;
		this.port = port;
	}

	public int getProtocalType() {
		return protocalType;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
}
