/*
 * Static fields hold flags and identifiers shared across the process; they start at the defaults
 * below and are lost when the process ends.
 */
package evsaria.com.sensor.util;

/**
 * Process-wide state the screens and services share.
 */
public class AppConfig {
    public static boolean sensorConnected = false;
    public static boolean autoSyncEnabled = false;
    public static boolean wifiOnlySync = false;
    public static boolean uploadFinished = true;
    public static String location = "";
    public static String defaultName;
    public static String sessionId;
    public static String deviceSn;
}
