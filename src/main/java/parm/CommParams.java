/*
 * Groups up to three CommParam settings, for TCP client, UDP client and TCP server. Each is null
 * until its setter is called, so callers must check for null before using any of them.
 */
package parm;

public class CommParams extends Param {

	private static final long serialVersionUID = 1998358773204946860L;

	private CommParam tcpClientParam = null;

	private CommParam udpClientParam = null;

	private CommParam tcpServerParam = null;

	public CommParam getTcpClientParam() {
		return tcpClientParam;
	}

	public void setTcpClientParam(CommParam tcpClientParam) {
		this.tcpClientParam = tcpClientParam;
	}

	public CommParam getUdpClientParam() {
		return udpClientParam;
	}

	public void setUdpClientParam(CommParam udpClientParam) {
		this.udpClientParam = udpClientParam;
	}

	public CommParam getTcpServerParam() {
		return tcpServerParam;
	}

	public void setTcpServerParam(CommParam tcpServerParam) {
		this.tcpServerParam = tcpServerParam;
	}

}
