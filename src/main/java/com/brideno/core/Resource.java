/*
 * Describes one downloadable resource file and exposes it to the audio player and the downloader,
 * with getUrlPlay and getFullUrl turning a stored relative path into a CDN address. Example: url
 * notes.mp3 becomes cdnBaseURL, then the app ID, a slash and notes.mp3; any url containing http is
 * used as it is.
 */
package com.brideno.core;

import com.brideno.audio.IAudio;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.utilities.ObjectPool;

public class Resource implements IAudio {

    private String resourceId, parentId, parentType, type, title;
    private String urlImage, url;
    /**
     * Play state that callers set and read; nothing in this class changes it.
     */
    private boolean isResourcePlaying = false;

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.RESOURCE;
    }

    @Override
    public String getDownloadId() {
        return getResourceId();
    }

    public String getFullUrl() {

        // Throws a NullPointerException when no url was set.
        if ( !url.contains("http") ) {
            return String.format("%s%s/%s", IntegrationVidApp.cdnBaseURL, LVATabUtilities.getAppId(), url);
        } else {
            return url;
        }

    }

    @Override
    public String getParentId() {
        return ObjectPool.valueString(parentId);
    }
    public String getParentType() { return parentType;}
    public String getResourceId() {
        return ObjectPool.valueString(resourceId);
    }
    @Override
    public String getTitle() {
        return ObjectPool.valueString(title);
    }
    public String getType() {
        return ObjectPool.valueString(type);
    }
    public String getUrl() { return url;}
    @Override
    public String getUrlImage() { return urlImage; }
    @Override
    public String getUrlPlay() { return getFullUrl(); }
    public void setOriginalUrl(String url) { }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    public void setParentType(String parentType) {
        this.parentType = parentType;
    }
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) { this.type = type; }
    public void setUrl(String url) { this.url = url; }

    public void setUrlImage(String urlImage) { this.urlImage = urlImage;}

    public boolean isResourcePlaying() {
        return isResourcePlaying;
    }

    public void setResourcePlaying(boolean resourcePlaying) {
        isResourcePlaying = resourcePlaying;
    }

    /**
     * Wav files count too, and the type is compared exactly, so MP3 in capitals does not match.
     */
    public boolean isMp3() {
        return getType().equals("mp3") || getType().equals("wav");
    }
}
