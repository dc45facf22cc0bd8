/*
 * A video detail screen that picks its icon-group layout from a feature flag and hands playback to
 * Utilities.playVideo. The track-selection, deletion and per-video setup hooks are left empty.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

public class VideoDetailScreen extends VideoDetailScreen2 {

    @Override
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup container) {
        // The feature flag selects icons below the image; otherwise the icons go on top of the
        // thumbnail.
        if(ConditionUsingFeature.isDisplayButtonsBellowImage()) {
            return new IconGroupHandler(inflater, container, fullScreenPreview);
        }
        return new IconGroupOnTheTopHandler(inflater, container,fullScreenPreview);
    }

    @Override
    public void onSelected(TrackInfo trackInfo) {

    }

    @Override
    public void deletedVideo(Video video) {

    }

    @Override
    protected void playTo(String videoInTime, Video videoItem) {
        // Playback is delegated with the start time passed through unchanged.
        Utilities.playVideo(videoItem, videoInTime);
    }

    @Override
    protected void setupForVideo(Video videoItem) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_video_player_on_thumbnail;
    }

}
