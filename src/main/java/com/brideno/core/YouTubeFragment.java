/*
 * Turns a video id into the embed URL and passes it to the base web view as the "url" argument.
 */
package com.brideno.core;

import android.os.Bundle;

/**
 * Plays a YouTube video in the page YouTube gives for embedding it, with a back button.
 */
public class YouTubeFragment extends LVADetailsWebViewFragment {

    public void setVideoId(String videoId) {
        Bundle args = new Bundle();
        args.putString("url", "https://www.youtube.com/embed/" + videoId);
        setArguments(args);
    }
}
