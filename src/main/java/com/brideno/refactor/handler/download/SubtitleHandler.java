/*
 * Process-wide registry of running subtitle downloads, keyed by each file's save-map key.
 * startDownload builds a config and task, runs it and records it. cancelDownload either deletes
 * the files, cancels and unregisters a running task, or deletes the finished file when nothing is
 * running. getInstance creates the single instance lazily without locking.
 */
package com.brideno.refactor.handler.download;

import com.brideno.core.File;
import com.brideno.helper.Config;

import java.util.HashMap;
import java.util.Map;

public class SubtitleHandler {
    private static SubtitleHandler instance;
    private Map<String, SubTitleTask> map = new HashMap<>();

    private SubtitleHandler() {
    }

    public static SubtitleHandler getInstance() {
        if (instance == null) {
            instance = new SubtitleHandler();
        }
        return instance;
    }

    public void cancelDownload(File file) {
        if (file == null) {
            return;
        }
        SubTitleTask task = map.get(file.getKeySaveMap());
        if (task != null) {
            BaseDownloadConfig config = task.getDownloadConfig();
            if (config != null) {
                // Files are removed before cancelling because onCancelled clears the task's config
                // afterwards.
                config.delete();
            }
            task.cancel(true);
            map.remove(file.getKeySaveMap());
        } else {
            // With no running task, only the already downloaded subtitle file is removed, if it
            // exists.
            getInstance().deleteDownload(file);
        }
    }

    public void deleteDownload(File file) {
        java.io.File f = getDownloadFile(file);
        if (f != null) {
            if (f.exists()) {
                f.delete();
            }
        }
    }

    public java.io.File getDownloadFile(File file) {
        if (file == null) {
            return null;
        }
        // Same folder and name as the final file of SubTitleDownloadConfig, since its extension is
        // empty.
        return new java.io.File(Config.getNewPathStorageDownloadedVideos(file.getVideoId()), file.getSaveSubtitleName());
    }

    public Map<String, SubTitleTask> getMap() {
        return map;
    }

    public void startDownload(File file) {
        if (file == null) {
            return;
        }
        SubTitleDownloadConfig config = new SubTitleDownloadConfig(file);
        SubTitleTask task = new SubTitleTask(config);
        // execute uses AsyncTask's default executor, not the download handler pool.
        task.execute(config.getUrl());
        map.put(file.getKeySaveMap(), task);
    }
}
