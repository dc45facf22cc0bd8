/*
 * Builds one ongoing media-style notification from two custom RemoteViews, a collapsed one and an
 * expanded one, and keeps both in sync as playback changes. A single shared instance comes from
 * getInstance, and setup must run before image, pause or play, because those methods use the views
 * that setup creates. setup only builds the Notification. show and each update method then post
 * that same object under NOTIF_ID, so the visible notification is replaced rather than duplicated.
 * Button taps, body taps and dismissal are all sent as broadcasts to
 * ControllingAudioNotifinBroadcast, and each kind is marked by its own action string.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rnfs.R;

public class MiniAudioPlayerNotification {
    private NotificationManagerCompat mNotificationManager;
    /**
     * Serves as the notification id and also as the request code of all three PendingIntents.
     * Those intents still stay distinct because each carries a different action, and PendingIntent
     * matching compares the action.
     */
    public static final int NOTIF_ID = 1234;
    private RemoteViews mRemoteViews;
    private RemoteViews mBigRemoteViews;
    private Notification mNotification;
    public Context context;
    /**
     * Created lazily on the first getInstance call. Its views, notification and context persist
     * between calls until setup replaces them.
     */
    private static MiniAudioPlayerNotification instance;
    /**
     * The receiver reads these action values to tell the play/pause button, the close button and
     * the body tap apart.
     */
    public static final String ACTION_CONTROLLER = "1";
    public static final String ACTION_CLOSE ="2";
    public static final String ACTION_GO_TO_APP = "3";
    private static final String CHANNEL_ID = "vidapp_audio_player";

    private MiniAudioPlayerNotification() {

    }

    /**
     * The broadcast for the play/pause button. On API 23 and above FLAG_IMMUTABLE replaces
     * FLAG_UPDATE_CURRENT rather than being combined with it, so only immutability is requested
     * there.
     */
    private PendingIntent getControllerButtonPending() {
        Intent intent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        intent.setAction(ACTION_CONTROLLER);
        intent.setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, intent, flag);

    }


    /**
     * This intent is attached both to the close button and as the delete intent. A close tap and a
     * system dismissal therefore both reach the receiver with ACTION_CLOSE.
     */
    private PendingIntent getCancelPending() {
        Intent intent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        intent.setAction(ACTION_CLOSE);
        intent.setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, intent, flag);

    }

    /**
     * A body tap goes through the same receiver with ACTION_GO_TO_APP instead of starting an
     * activity directly.
     */
    private PendingIntent getClickingNotification() {
        Intent intent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        intent.setAction(ACTION_GO_TO_APP);
        intent.setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, intent, flag);

    }

    public static MiniAudioPlayerNotification getInstance() {
        if (instance == null) instance = new MiniAudioPlayerNotification();
        return instance;
    }


    /**
     * Before setup, mNotification is null and nothing is posted. Failures while posting are
     * recorded in Crashlytics and are not rethrown to the player.
     */
    private void notifyNotification() {
        if (mNotification != null)
        try {
            mNotificationManager.notify(NOTIF_ID, mNotification);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both layouts are updated so the collapsed and expanded views show the same art and title.
     */
    public void image(Bitmap bitmap, String title) {
        mRemoteViews.setImageViewBitmap(R.id.image, bitmap);
        mBigRemoteViews.setImageViewBitmap(R.id.image, bitmap);
        mRemoteViews.setTextViewText(R.id.title, title);
        mBigRemoteViews.setTextViewText(R.id.title, title);
        notifyNotification();
    }

    /**
     * While paused, the button with id pause shows the play drawable. play() swaps it back to the
     * pause drawable.
     */
    public void pause() {
        mRemoteViews.setImageViewResource(com.brideno.core.R.id.pause, com.brideno.core.R.drawable.ic_play_media);
        mBigRemoteViews.setImageViewResource(com.brideno.core.R.id.pause, com.brideno.core.R.drawable.ic_play_media);

        notifyNotification();
    }

    public void play() {
        mRemoteViews.setImageViewResource(com.brideno.core.R.id.pause, com.brideno.core.R.drawable.ic_pause_media);
        mBigRemoteViews.setImageViewResource(com.brideno.core.R.id.pause, com.brideno.core.R.drawable.ic_pause_media);

        notifyNotification();
    }

    /**
     * This does nothing if setup never ran. The views and the notification are kept, so a later
     * show() posts them again.
     */
    public void remove() {
        if (mNotificationManager != null)
            mNotificationManager.cancel(NOTIF_ID);
    }

    /**
     * Creates the views, the channel and the Notification but does not post it. Call show() or an
     * update method to make it visible.
     */
    public void setup(Context con, String title, Bitmap bm) {
        this.context = con;
        mNotificationManager = NotificationManagerCompat.from(context);
        String channelId = context.getPackageName() + CHANNEL_ID;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        mBigRemoteViews = new RemoteViews(
                context.getPackageName(),
                com.brideno.core.R.layout.notification_audio_player
        );
        mRemoteViews = new RemoteViews(
                context.getPackageName(),
                com.brideno.core.R.layout.notification_small_audio_player
        );

        // A null bitmap falls back to the launcher drawable, so the image slot is never left
        // empty.
        if (bm != null) {
            mRemoteViews.setImageViewBitmap(R.id.image, bm);
            mBigRemoteViews.setImageViewBitmap(R.id.image, bm);
        } else {
            mRemoteViews.setImageViewResource(R.id.image, com.brideno.core.R.drawable.launcher512);
            mBigRemoteViews.setImageViewResource(R.id.image, com.brideno.core.R.drawable.launcher512);
        }

        mRemoteViews.setTextViewText(R.id.title, title);
        mBigRemoteViews.setTextViewText(R.id.title, title);

        mRemoteViews.setOnClickPendingIntent(com.brideno.core.R.id.close, getCancelPending());
        mBigRemoteViews.setOnClickPendingIntent(com.brideno.core.R.id.close, getCancelPending());
        mRemoteViews.setOnClickPendingIntent(com.brideno.core.R.id.pause, getControllerButtonPending());
        mBigRemoteViews.setOnClickPendingIntent(com.brideno.core.R.id.pause, getControllerButtonPending());

        // Notification channels exist only from API 26. IMPORTANCE_LOW shows the notification
        // without sound. Recreating a channel whose id already exists does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(com.brideno.core.R.string.channel_name);
            String description = context.getString(com.brideno.core.R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // Ongoing plus no auto-cancel keeps the notification until remove() is called. Title,
        // text, ticker and large icon are nulled because the custom views supply all visible
        // content.
        builder.setSmallIcon(com.brideno.core.R.drawable.launcher512)
            .setStyle(new androidx.media.app.NotificationCompat.MediaStyle())
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentTitle(null)
            .setContentText(null)
            .setContentIntent(getClickingNotification())
            .setTicker(null)
            .setDeleteIntent(getCancelPending())
            .setCustomContentView(mRemoteViews)
            .setShowWhen(false)
            .setLargeIcon(null)
            .setSound(null)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
            .setCustomBigContentView(mBigRemoteViews)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setChannelId(channelId)
            .setColor(ContextCompat.getColor(context, com.facebook.R.color.com_facebook_blue))
        ;

        // Built once here. image, pause and play then change the RemoteViews fields and re-post
        // this same object.
        mNotification = builder.build();
    }

    public void show() {
        notifyNotification();
    }
}
