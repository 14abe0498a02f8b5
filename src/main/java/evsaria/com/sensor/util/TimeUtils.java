package evsaria.com.sensor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the records and uploads store them.
 */
public class TimeUtils {

    /** "yyyy-MM-dd HH:mm:ss", as the usage statistics send enter and quit times. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** When a measuring session starts, in the statistics' format. */
    public static String getSessionTime() {
        return getCurrentTime();
    }

    /** Whole seconds since the epoch, as the history lists store times. */
    public static String getNowString() {
        return currentTimeSeconds();
    }

    public static String currentTimestamp() {
        return currentTimeSeconds();
    }

    public static String currentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A default name made from the date and time, e.g. 20240102153000. */
    public static String currentDateString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
