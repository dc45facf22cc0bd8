/*
 * Posts one reminder notification. It creates the channel on Android 8 and later, wraps the tap
 * intent in a PendingIntent, and posts under the caller's id, so a later call with the same id
 * replaces the earlier notification.
 */
package com.brideno.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Posts the app's reminder notifications; a tap starts the given intent.
 */
public class NotificationHandler {
    private static final String CHANNEL_ID = "vidapp_reminders";

    public static void showNotification(String title, String message, Context context, Intent onTap,
                                        Bitmap largeIcon, int notificationId) {
        // The channel id is the package name followed by the constant; for example, package "a.b"
        // gives "a.bvidapp_reminders".
        String channelId = context.getPackageName() + CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    LVATabUtilities.getLocalizedString(context.getString(R.string.notifications_title)),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // This runs on every call, and creating a channel that already exists keeps the
            // importance the user chose.
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notification id is also the request code, so each id keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.launcher512)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, onTap, flags));
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }
}
