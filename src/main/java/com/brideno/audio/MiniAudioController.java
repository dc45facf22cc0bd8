/*
 * Keeps one lazily built mini player bar in step with AudioPlayerImpl. The bar is placed in the
 * main activity's tab container and is rebuilt when that activity changes. changeStatusAudio must
 * be called after each player change, because it reads the title and play state from the player,
 * while the bar's button sends pause or resume straight to the player. The hide methods only set
 * the bar to gone; they don't detach it.
 */
package com.brideno.audio;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

/**
 * The mini player bar above the main screen's tab bar: the loaded audio's title and a play/pause
 * button. It follows each change of the player's state; a screen that shows the audio's own
 * player hides it until the next change.
 */
public class MiniAudioController {
    /**
     * Holds the bar between calls, and with it a reference to the activity that built it.
     */
    private static MiniAudioController instance;
    private LinearLayout bar;
    private TextView title;
    private ImageView playPause;

    public static MiniAudioController getInstance() {
        if (instance == null) instance = new MiniAudioController();
        return instance;
    }

    /**
     * Shows the bar with the loaded audio's title and play state, or hides it when no audio is
     * loaded.
     */
    public void changeStatusAudio(Context context) {
        // The bar is always placed in LVATabUtilities.mainActivity; nothing happens when that
        // activity or its container is missing.
        Activity activity = LVATabUtilities.mainActivity;
        ViewGroup container = activity != null ? activity.findViewById(R.id.contain_tablayout_and_minicontroler) : null;
        if (container == null) return;
        // A bar built for an earlier activity is rebuilt, since its views belong to that
        // activity's context.
        if (bar == null || bar.getContext() != activity) {
            createBar(activity);
        }
        if (bar.getParent() != container) {
            // Added once at index 0, so it sits before the container's other children; later calls
            // find it already attached.
            container.addView(bar, 0);
        }
        AudioPlayer player = AudioPlayerImpl.getInstance();
        IAudio audio = player.getAudio();
        // Shown whenever an item is loaded, whether it is paused or playing.
        bar.setVisibility(audio != null ? View.VISIBLE : View.GONE);
        if (audio != null) {
            title.setText(audio.getTitle());
            // The icon shows what a tap will do: pause while playing, play otherwise.
            playPause.setImageResource(player.isPlaying() ? R.drawable.ic_pause_media : R.drawable.ic_play_media);
        }
    }

    /**
     * Hides the bar only until the next changeStatusAudio call, which shows it again while audio
     * is loaded.
     */
    public void hideMiniMp3ControllerForVideoDetail(Context context) {
        hide();
    }

    public void hideMiniMp3ControllerForMain(Activity activity) {
        hide();
    }

    private void hide() {
        if (bar != null) bar.setVisibility(View.GONE);
    }

    private void createBar(Activity activity) {
        bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(GetPropertiesApp.getColorScheme());
        int padding = LVATabUtilities.dpToPx(8);
        bar.setPadding(padding, 0, padding, 0);
        title = new TextView(activity);
        title.setSingleLine(true);
        title.setTextColor(GetPropertiesApp.getTextNormal());
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        playPause = new ImageView(activity);
        playPause.setColorFilter(GetPropertiesApp.getTextNormal());
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer player = AudioPlayerImpl.getInstance();
                // The icon is not changed here; it follows only when changeStatusAudio is next
                // called.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
            }
        });
        // The button is a 48 dp square.
        int size = LVATabUtilities.dpToPx(48);
        bar.addView(playPause, new LinearLayout.LayoutParams(size, size));
    }
}
