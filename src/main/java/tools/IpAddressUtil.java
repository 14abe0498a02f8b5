/*
 * Keeps the first three dot-separated parts of an IPv4 string and sets the last one to 255.
 */
package tools;

/**
 * IP地址工具类
 */
public class IpAddressUtil {
    // 将IP地址转换为广播地址
    public static String toBroadcastAddress(String ipAddress) {
        // Input with fewer than three dots throws ArrayIndexOutOfBoundsException.
        String[] ipArrays = ipAddress.split("\\.");
        String broadcastAddress = ipArrays[0] + "." + ipArrays[1] + "."
                + ipArrays[2] + "." + "255";
        return broadcastAddress;
    }
}
