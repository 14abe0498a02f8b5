/*
 * Wraps the private "app_prefs" SharedPreferences in a lazily built singleton. init must run first
 * so getInstance has the application context to build from.
 */
package evsaria.com.sensor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences, reachable without a Context once the Application has set it.
 */
public class PrefsHelper {
    private static PrefsHelper instance;
    private static Context appContext;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Dropping the cached instance makes the next getInstance build against the newly stored
        // context.
        instance = null;
    }

    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper(appContext);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background.
        prefs.edit().putString(key, value).apply();
    }
}
