package evsaria.com.sensor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * sdcard根目录的绝对路径
     */
    private static String sExternalStorageRoot = Environment
            .getExternalStorageDirectory().getPath();

    /**
     * The app's own files folder, which holds the images while external storage is not mounted.
     * The Application sets it at start.
     */
    private static String sAppStorageRoot = "";

    public static void init(Context context) {
        sAppStorageRoot = context.getFilesDir().getPath();
    }

    /**
     * @return 获取到图片存放的根目录，外部存储SD卡可用时位于SD卡根目录下
     */
    public static String getImageRoot() {
        String path = "";
        // The root is read once at class load, but the mounted check runs on every call, so the
        // result can change between calls.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = sExternalStorageRoot + "/appdata/image";
        } else {
            path = sAppStorageRoot + "/appdata/image";
        }
        return path;
    }

    public static String getPhotoDir() {
        String result;
        result = getImageRoot() + File.separator + "photo";

        File dir = new File(result);
        // Creates the directory on demand whenever it is missing.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
