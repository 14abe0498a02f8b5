/*
 * Provides a lazily created singleton whose openDatabase copies a named asset into the database
 * folder once and then opens the copy read-only. init must run before the first openDatabase,
 * because that method reads the stored context.
 */
package evsaria.com.sensor.connection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the read-only databases shipped in assets (bearing.db), copying each to the app's
 * database folder on first use.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context avoids holding on to whichever activity or service
        // called init.
        appContext = context.getApplicationContext();
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public SQLiteDatabase openDatabase(String name) {
        File file = appContext.getDatabasePath(name);
        // The copy is made only when the file is absent, so a changed asset never replaces an
        // existing copy.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = appContext.getAssets().open(name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // Removing the partial file makes the next call retry the copy instead of opening
                // a truncated database.
                file.delete();
                throw new IllegalStateException("cannot copy " + name, e);
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }
}
