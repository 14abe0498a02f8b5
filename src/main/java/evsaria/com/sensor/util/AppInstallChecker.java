package evsaria.com.sensor.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app (by package name) is installed, for the share targets.
 */
public class AppInstallChecker {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
