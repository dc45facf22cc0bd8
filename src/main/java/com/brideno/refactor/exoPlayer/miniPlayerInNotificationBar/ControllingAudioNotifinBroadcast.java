/*
 * Maps each notification action to the shared AudioPlayerImpl instance and, when
 * LVATabUtilities.mainActivity is set, to its notification methods. Intents with no action, and
 * actions other than the three known ones, are ignored.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brideno.audio.AudioPlayer;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

/**
 * The audio notification's actions: play/pause, close (also a swipe away), and a tap that brings
 * the app back.
 */
public class ControllingAudioNotifinBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        AudioPlayer player = AudioPlayerImpl.getInstance();
        switch (action) {
            case MiniAudioPlayerNotification.ACTION_CONTROLLER:
                // pause() updates the notification itself; resume() leaves that to the caller.
                if (player.isPlaying()) {
                    player.pause();
                } else if (player.getAudio() != null) {
                    player.resume();
                    if (LVATabUtilities.mainActivity != null) LVATabUtilities.mainActivity.playNotification();
                }
                break;
            case MiniAudioPlayerNotification.ACTION_CLOSE:
                // Playback stops before the notification is removed.
                player.stopInNotification();
                if (LVATabUtilities.mainActivity != null) LVATabUtilities.mainActivity.removeNotification();
                break;
            case MiniAudioPlayerNotification.ACTION_GO_TO_APP:
                Intent toApp = new Intent(context, MainActivity.class);
                // A receiver's context is not an activity, so NEW_TASK is required;
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                // another.
                toApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(toApp);
                break;
        }
    }
}
