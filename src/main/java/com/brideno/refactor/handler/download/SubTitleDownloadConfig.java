/*
 * Maps a subtitle file record onto a download config: the video's download folder, the subtitle's
 * save name with no extension, and the record's URL.
 */
package com.brideno.refactor.handler.download;

import com.brideno.core.File;
import com.brideno.helper.Config;

class SubTitleDownloadConfig extends BaseDownloadConfig {
    private String videoId;
    private String nameFile;
    private String url;

    public SubTitleDownloadConfig(File file) {
        // A null file leaves every field null.
        if (file == null) {
            return;
        }
        this.videoId = file.getVideoId();
        this.nameFile = file.getSaveSubtitleName();
        this.url = file.getUrl();
    }


    @Override
    public String pathStorageFolder() {
        return Config.getNewPathStorageDownloadedVideos(videoId);
    }

    @Override
    public String nameFile() {
        return nameFile;
    }

    @Override
    public String nameExtension() {
        // With no extension the final file carries exactly the save name, and the temp file is
        // that name plus "temp".
        return "";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTabId() {
        return "";
    }
}
