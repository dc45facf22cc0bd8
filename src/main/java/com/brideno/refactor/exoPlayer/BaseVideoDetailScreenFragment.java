/*
 * Builds video detail fragments and lets them react to the unlock-videos broadcast. The
 * newInstance overloads pick one of three concrete screens from two feature flags. Each overload
 * calls the shorter one first and then adds its own extra, so the argument keys build up.
 * updateVideoId and updateTabId rewrite that bundle after creation, creating it if it is missing.
 * registerUnlockOrLockVideos starts a receiver that refreshes the detail screen, and
 * unregisterUnlockOrLockVideos stops it; both choose between the fragment's context and the shared
 * app context by the same rule.
 */
package com.brideno.refactor.exoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;

public abstract class BaseVideoDetailScreenFragment extends LVAFragment{
    public static final String AUTO_START = "auto_start";
    /**
     * The thumbnail-playback flag selects one of the two embedded-player layouts, depending on
     * whether the buttons sit below or over the player. With that flag off, the plain
     * VideoDetailScreen is used. The bundle holds only "videoId".
     */
    public static BaseVideoDetailScreenFragment newInstance(String videoId) {
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        BaseVideoDetailScreenFragment fragment = null;
        if (ConditionUsingFeature.allowPlayVideoOnThumbnailDetailVideo()){
            if (ConditionUsingFeature.isDisplayButtonsBellowImage()) {
                fragment = new VideoDetailWithButtonsBelowPlayer();
            } else {
                fragment = new VideoDetailWithButtonsOnPlayer();
            }
        } else {
            fragment = new VideoDetailScreen();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds AUTO_START to the bundle built by newInstance(videoId). The null branch also writes the
     * id, so the result carries both keys either way.
     */
    public static BaseVideoDetailScreenFragment newInstance(boolean autoStart, String videoId) {
        BaseVideoDetailScreenFragment videoDetailScreen = newInstance(videoId);
        if (videoDetailScreen.getArguments() == null) {
            videoDetailScreen.setArguments(new Bundle());
            videoDetailScreen.getArguments().putString("videoId", videoId);
        }
        videoDetailScreen.getArguments().putBoolean(AUTO_START, autoStart);
        return videoDetailScreen;
    }

    /**
     * Same layering one step further: the start-time string goes under the EXTRA_VIDEO_IN_TIME
     * key, on top of the auto-start flag and the id.
     */
    public static BaseVideoDetailScreenFragment newInstance(boolean autoStart, String videoInTime, String videoId) {
        BaseVideoDetailScreenFragment videoDetailScreen = newInstance(autoStart, videoId);
        if (videoDetailScreen.getArguments() == null) {
            videoDetailScreen.setArguments(new Bundle());
            videoDetailScreen.getArguments().putBoolean(AUTO_START, autoStart);
            videoDetailScreen.getArguments().putString("videoId", videoId);
        }
        videoDetailScreen.getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);
        return videoDetailScreen;
    }

    public abstract void setFullScreen(boolean isFullScreen);

    /**
     * Overwrites the id in place, so a reused fragment reads the new value. Works whether or not
     * arguments were set before.
     */
    public void updateVideoId(String videoId) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putString("videoId", videoId);
    }

    public void updateTabId(String tabId) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putString("tabId", tabId);
    }


    /**
     * Created lazily on first registration and then reused, so register and unregister act on the
     * same receiver object.
     */
    private UnlockOrLockVideos broadcastUnlockOrLockVideo;


    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                // Refresh details screen
                Utilities.refreshDetailsScreen();
            }
        }
    }

    public void registerUnlockOrLockVideos() {
        if (broadcastUnlockOrLockVideo == null) {
            broadcastUnlockOrLockVideo = new UnlockOrLockVideos();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        // Falls back to the shared app context when the fragment has no context. If both are null,
        // nothing is registered.
        if (getContext() != null) {
            getContext().registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
        } else if (LVATabUtilities.context != null) {
            LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
        }
    }

    public void unregisterUnlockOrLockVideos() {
        if (broadcastUnlockOrLockVideo != null) {
            // Picks the context by the same rule as registration. The field is not cleared, so a
            // later register call reuses this receiver.
            if (getContext() != null) {
                getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
            } else if (LVATabUtilities.context != null) {
                LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
            }
        }
    }


}
