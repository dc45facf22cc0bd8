/*
 * Download config for one workout video, built only through getInstance. Its files live under the
 * app's files dir in downloads/<tabId> and are named by video id with ".mp4". getInstance prefers
 * the SD URL and falls back to the general download URL.
 */
package com.brideno.refactor.handler.download;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;

public class WorkoutDownloadConfig extends BaseDownloadConfig {

    /**
     * WorkoutDownloadHandler.removeAll also uses this format to find the whole tab folder, e.g.
     * "<filesDir>/downloads/42".
     */
    public static final String formatPath = "%s/downloads/%s";
    private String pathStorageFolder;
    private String nameFile;
    private String url;
    private String tabId;

    private WorkoutDownloadConfig(String tabId, String pathStorageFolder, String nameFile, String url) {
        this.pathStorageFolder = pathStorageFolder;
        this.nameFile = nameFile;
        this.url = url;
        this.tabId = tabId;
    }

    public static WorkoutDownloadConfig getInstance(Tab tab, Video video) {
        String url = video.getSDFileUrl();
        // A null or empty SD URL falls back to the general download URL.
        if (TextUtils.isEmpty(url)){
            url = video.getDownloadFileUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            String path = String.format(formatPath, LVATabUtilities.context.getFilesDir().getPath(), tab.getTabId());
            String name = video.getVideoId();
            return new WorkoutDownloadConfig(tab.getTabId(), path, name, url);
        }
        // null when neither URL is set, and the handler then builds no handler for the tab.
        return null;
    }

    @Override
    public String pathStorageFolder() {
        return pathStorageFolder;
    }

    @Override
    public String nameFile() {
        return nameFile;
    }

    @Override
    public String nameExtension() {
        return ".mp4";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTabId() {
        return tabId;
    }
}
