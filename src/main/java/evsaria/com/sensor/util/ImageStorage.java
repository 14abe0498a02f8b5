/*
 * Prepares img/crop and img/icon folders under the external storage root when it is mounted, and
 * hands out new randomly named .jpg files in the icon folder.
 */
package evsaria.com.sensor.util;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class ImageStorage {
    private File cropDir;
    private File iconDir;

    public ImageStorage() {
        String status = Environment.getExternalStorageState();
        // When storage is not mounted, both folders stay null and no directories are made.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File rootFile = Environment.getExternalStorageDirectory();
            String cropPath = "/img" + "/crop";
            cropDir = new File(rootFile, cropPath);
            if (!cropDir.exists()) {
                cropDir.mkdirs();
            }

            String iconPath = "/img" + "/icon";
            iconDir = new File(rootFile, iconPath);
            if (!iconDir.exists()) {
                iconDir.mkdirs();
            }
        }
    }

    public File newIconFile() {
        String fileName = "";
        if (iconDir != null) {
            String uuid = UUID.randomUUID().toString();
            fileName = uuid + ".jpg";
        }
        // Only builds the path and does not create the file. The random UUID keeps names distinct.
        return new File(iconDir, fileName);
    }
}
