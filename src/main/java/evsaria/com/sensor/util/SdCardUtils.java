package evsaria.com.sensor.util;

import android.os.Environment;

/**
 * Whether external storage is mounted (recording needs it).
 */
public class SdCardUtils {

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
