/*
 * Lists a video's resources and unlocks them by the video's purchased flag.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import com.brideno.core.Video;

/**
 * The resources of a video on its detail screen; they open once the video is purchased (or free).
 */
public class RefactorResourceAdapter extends BaseResourceAdapter {

    private final Video video;

    public RefactorResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener, Video video) {
        super(inflater, textColor, listener);
        this.video = video;
    }

    @Override
    protected boolean isUnlocked() {
        return video.isPurchased();
    }
}
