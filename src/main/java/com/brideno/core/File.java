/*
 * Describes one file of a video, either a playable rendition or a language track, as mapped from
 * JSON by Gson. Fields with SerializedName read those keys, and the rest use their own names.
 * Getters wrap strings through ObjectPool, and a few helpers derive a download URL, a storage key
 * and a numeric resolution from the raw fields.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brideno.utilities.ObjectPool;

public class File {

    @SerializedName("Type")
    String type;

    @SerializedName("URL")
    String url;

    String videoFileId;

    @SerializedName("VideoId")
    String videoId;

    @SerializedName("Size")
    String size;

    @SerializedName("LanguageCode")
    String languageCode;

    @SerializedName("LanguageDisplayName")
    String languageDisplayName;

    String originalFilename;

    public String getDownloadFileUrl() {
        if (!TextUtils.isEmpty(url) && url.contains("vimeo.com")) {
            return (url + "&download=1").replace("http:", "https:");
        } else {
            return url;
        }
    }
    public String getKeySaveMap() {
        // Prefers the file id and falls back to the URL when the id is null or empty.
        return !TextUtils.isEmpty(videoFileId) ? videoFileId : url;
    }

    public String getLanguageCode() {
        return ObjectPool.valueString(languageCode);
    }

    public String getLanguageDisplayName() {
        return ObjectPool.valueString(languageDisplayName);
    }

    public String getOriginalFilename() { return ObjectPool.valueString(originalFilename); };

    public int getResolution() {
        // The type string doubles as the resolution: "720" gives 720, while a non-numeric or null
        // type gives -1 through the caught exception.
        String type = getType();
        try {
            return Integer.parseInt(type);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getSaveSubtitleName() {
        // Prefers the file id and falls back to the language code when the id is null or empty.
        return !TextUtils.isEmpty(videoFileId) ? videoFileId : languageCode;
    }

    public String getSize() {
        return ObjectPool.valueString(size);
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }

    public String getUrl() {
        return  ObjectPool.valueString(url);
    }

    public String getVideoFileId() {
        return  ObjectPool.valueString(videoFileId);
    }

    public String getVideoId() {
        return  ObjectPool.valueString(videoId);
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageDisplayName(String languageDisplayName) {
        this.languageDisplayName = languageDisplayName;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public void setSize(String size) {
        // Empty and "0" sizes are ignored, keeping the earlier size.
        if(!TextUtils.isEmpty(size) && !size.equals("0")) {
            this.size = size;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url=url;
    }

    public void setVideoFileId(String videoFileId) {
        this.videoFileId = videoFileId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
