/*
 * Holds the data describing one video: its path, title, subtitle, thumbnail, id, videoInTime,
 * per-quality title arrays, tab id, a preview flag and a type that defaults to 2. Copies come from
 * the copy constructor, which assigns every field, or from clone, which is Object's shallow copy.
 * In both cases the String arrays are shared with the source rather than duplicated.
 */
package com.brideno.refactor.exoPlayer;

import com.brideno.utilities.ObjectPool;

public class InfoChromecast implements Cloneable{
    private String pathVideo = "";
    private String title = "";
    private String subTitle = "";
    private String thumbnail = "";
    /**
     * Unlike the other strings, videoId starts null; getVideoId passes it through
     * ObjectPool.valueString, as getPathVideo does for the path.
     */
    private String videoId;
    /**
     * Public, with a getter but no setter, so callers assign the field directly; the four arrays
     * below are likewise public.
     */
    public long videoInTime;
    private int type = 2;
    public String[] videoTitlesLD;
    public String[] videoTitlesSD;
    public String[] videoTitlesHD;
    public String[] videoTitlesToPlay;
    private String tabId;
    private boolean isVideoPreview = false;
    public InfoChromecast() {
    }
    /**
     * The arrays are copied by reference, so changing an element through either object changes
     * both.
     */
    public InfoChromecast(InfoChromecast object) {
        pathVideo = object.pathVideo;
        title = object.title;
        subTitle = object.subTitle;
        thumbnail = object.thumbnail;
        videoId = object.videoId;
        videoTitlesLD = object.videoTitlesLD;
        videoTitlesSD = object.videoTitlesSD;
        videoTitlesHD = object.videoTitlesHD;
        videoTitlesToPlay = object.videoTitlesToPlay;
        tabId = object.tabId;
        videoInTime = object.videoInTime;
        isVideoPreview = object.isVideoPreview;
        type = object.type;
    }
    /**
     * Narrows Object.clone's return type; because the class implements Cloneable, super.clone does
     * not throw here.
     */
    public InfoChromecast clone() throws CloneNotSupportedException {
        return (InfoChromecast) super.clone();
    }

    public String getPathVideo() {
        // Returns the path through ObjectPool.valueString rather than the raw field, unlike
        // getTitle and the other plain getters.
        return ObjectPool.valueString(pathVideo);
    }

    public void setPathVideo(String pathVideo) {
        this.pathVideo = pathVideo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return ObjectPool.valueString(videoId);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getVideoInTime() {
        return videoInTime;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public boolean isVideoPreview() {
        return isVideoPreview;
    }

    public void setVideoPreview(boolean videoPreview) {
        isVideoPreview = videoPreview;
    }
}
