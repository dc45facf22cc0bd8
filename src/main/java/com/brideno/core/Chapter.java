/*
 * Holds one chapter of a video as the strings it was set with, and converts them for screens. The
 * entry time becomes milliseconds for seeking or formatted text, and the parent video is looked up
 * in the shared video map.
 */
package com.brideno.core;

import com.brideno.utilities.ObjectPool;

/**
 * A chapter of a video; the API gives its entry time in seconds and its 1-based position.
 */
public class Chapter {

    private String chapterId;
    private String appId;
    private String videoId;
    private String title;
    private String videoEntryTime;
    private String position;

    /**
     * Null when no video with this id is in LVATabUtilities.vidAppVideos, for example before the
     * videos have loaded.
     */
    public Video getVideo() {
        return LVATabUtilities.vidAppVideos.get(videoId);
    }

    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    public String getPosition() {
        return ObjectPool.valueString(position);
    }

    /**
     * The entry time in milliseconds, the unit the players seek in; "0" when not a number.
     */
    public String getVideoEntryTime() {
        // Example: "75" gives "75000". For "1.5", "" or null, parseLong throws, so the result is
        // "0".
        try {
            return String.valueOf(Long.parseLong(videoEntryTime) * 1000);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public String getVideoEntryTimeText() {
        // The formatter gets the raw seconds string, not the millisecond value above.
        return Video.formatSeconds(videoEntryTime);
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoEntryTime(String videoEntryTime) {
        this.videoEntryTime = videoEntryTime;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
