/*
 * Works out the device's local IPv4 address as text. getLocalIp combines the other two methods: it
 * reads the state from WifiManager's hidden getWifiApState and the Wi-Fi connection address. When
 * the state is 12 or 13 and no address is assigned, it scans network interfaces and finally falls
 * back to a fixed address.
 */
package evsaria.com.sensor.connection;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class WifiHelper {

	private static WifiManager wifiManager;
	private static WifiInfo wifiInfo;
	private static List<ScanResult> scanResults;
	private static List<String> cachedNames = new ArrayList<>();
	private static boolean enabled = false;

	public static String getLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int ipAddress = wifiInfo.getIpAddress();
		Log.d("MyWiFiManager", "getLocalIpAddress: " + ipAddress);
		String ip = String.format("%d.%d.%d.%d",
				(ipAddress & 0xff),
				(ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff));
		return ip;
	}

	// Hidden API, read via reflection; 14 when it cannot be read
	public static int getWifiApState(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			Method method2 = wifi.getClass().getMethod("getWifiApState");
			int tmp = (Integer) method2.invoke(wifi);
			return tmp;
		} catch (Exception e) {
			return 14;
		}
	}

	/**
	 * For any state other than 13 or 12, the Wi-Fi connection address is returned. For those two
	 * states, unless WifiManager reports an address, the network interfaces are searched instead.
	 */
	public static String getLocalIp(Context context) {
		int state = getWifiApState(context);
		String address = getLocalIpAddress(context);
		if ((state != 13 && state != 12) || !"0.0.0.0".equals(address))
			return address;

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
						// The first non-loopback IPv4 address starting with 192.168 wins, in the
						// order the interfaces are enumerated.
						if (inetAddress.getHostAddress().startsWith("192.168")) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("getLocalIP error ", ex.toString());
		}

		// Reached when no interface matches or when enumerating the interfaces throws.
		return "192.168.43.1";

	}
}
