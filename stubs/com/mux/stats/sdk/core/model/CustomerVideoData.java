// Stand-in for Mux Data's CustomerVideoData: the video fields a Mux view is reported with.
package com.mux.stats.sdk.core.model;

public class CustomerVideoData {
    private String videoTitle;
    private String videoId;

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        return "video " + videoId + " \"" + videoTitle + "\"";
    }
}
