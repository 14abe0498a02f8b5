/*
 * Creates notification channels through the system NotificationManager obtained at construction.
 */
package evsaria.com.sensor.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知渠道建立
 */
public class NotificationHelper {
    NotificationManager notificationManager;
    Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void createChannel(String channelId, String channelName, int importance) {
        // Channels exist only from API level O onward, so below it this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            // The importance must be one of the NotificationManager importance constants.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
