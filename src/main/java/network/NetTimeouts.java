/*
 * Shared, mutable static timing settings; UdpServer reads sendInterval as its pause between search
 * broadcasts.
 */
package network;

public class NetTimeouts {
	public static int sensorTimeout = 10000;		
	/**  连续发送广播的时间间隔（毫秒） ，默认是3000ms*/
	public static int sendInterval = 3000;		
	public static int connectTimeout = 600;		
	public static int receiveTimeout = 3000;
	public static int serverTimeout = 25000;
}
