/*
 * Remembers the video renderer index found by OptionChooseQualityHandler and reuses it when
 * listing qualities. Instances come only from newInstance.
 */
package com.brideno.refactor.exoPlayer.main;

import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.List;

public class VideoPlayerPresenterImpl implements VideoPlayerPresenter {
    /**
     * -2 means not looked up yet, -1 means no video renderer was found, and any other value is the
     * renderer index.
     */
    private int rendererIndex = -2;

    private VideoPlayerPresenterImpl() {
    }

    public static VideoPlayerPresenter newInstance() {
        return new VideoPlayerPresenterImpl();
    }

    public void dispose() {
        rendererIndex = -2;
    }

    @Override
    public int getRendererIndex() {
        return rendererIndex;
    }

    @Override
    public List<TrackInfo> getResolutionStrings(LVAWatchVideoUsingExoPlayer fragment) {
        return OptionChooseQualityHandler.getResolutionStrings(fragment, this.rendererIndex);
    }

    @Override
    public void init(LVAWatchVideoUsingExoPlayer fragment) {
        // Looks up only while the index is -2, that is, until dispose. A null result is stored as
        // -1, so later calls do not retry.
        if (rendererIndex == -2) {
            TrackInfo trackinfo = OptionChooseQualityHandler.getRendererIndexForVideo(fragment);
            if (trackinfo == null) {
                rendererIndex = -1;
            } else {
                this.rendererIndex = trackinfo.rendererIndex;
            }
        }
    }
}
