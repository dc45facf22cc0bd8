/*
 * init is called once the player is ready and locates the video renderer; getRendererIndex reports
 * that index and getResolutionStrings lists the fragment's choices as TrackInfo.
 */
package com.brideno.refactor.exoPlayer.main;

import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.List;

/**
 * The quality choices of the video a player fragment plays.
 */
public interface VideoPlayerPresenter {

    /**
     * The video renderer's index, negative when there is none.
     */
    int getRendererIndex();

    List<TrackInfo> getResolutionStrings(LVAWatchVideoUsingExoPlayer fragment);

    /**
     * Finds the video renderer once the player is ready.
     */
    void init(LVAWatchVideoUsingExoPlayer fragment);
}
