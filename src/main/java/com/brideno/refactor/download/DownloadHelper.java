/*
 * Picks which quality variant of a video to download from the default quality setting, and stores
 * a list of file variants into a Video's file map.
 */
package com.brideno.refactor.download;

import android.text.TextUtils;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class help you handle what file you will download with selecting quality
 */
public class DownloadHelper {

    /**
     * Returns the exact match if there is one, else the highest resolution below the setting, else
     * the lowest above it. Resolution -1 is skipped and a null iterable gives null. With a setting
     * of 720, files 360, 480 and 1080 give 480; with 360, files 480 and 1080 give 480.
     */
    public static File getFileFollowQualityFromDefaultDownloadSetting(Iterable<File> files) {
        int defaultQuality = SharedPreferences.getDefaultQuality(LVATabUtilities.context);
        File nearestMatch = null;
        File nearestMore = null;

        if (files == null) {
            return null;
        }

        for (File file : files) {
            int resolution = file.getResolution();
            if (resolution == -1) {
                continue;
            }

            if (defaultQuality == resolution) {
                nearestMatch = file;
                break;
            }

            if (defaultQuality > resolution) {
                if (nearestMatch == null) {
                    nearestMatch = file;
                } else if (nearestMatch.getResolution() < file.getResolution()) {
                    nearestMatch = file;
                }
            } else {
                if (nearestMore == null) {
                    nearestMore = file;
                } else if (nearestMore.getResolution() > file.getResolution()) {
                    nearestMore = file;
                }
            }
        }

        return nearestMatch == null ? nearestMore : nearestMatch;
    }

    public static void saveFileToVideo(Video model, List<File> files) {
        if (model == null || files == null || files.size() == 0) {
            return;
        }

        Map<String, File> oldFiles = model.getFiles();
        if (oldFiles == null) {
            oldFiles = new HashMap<>();
            model.setFiles(oldFiles);
        }
        // Existing entries are replaced, not merged, while a null or empty list returns earlier
        // and leaves them untouched. Files sharing a key overwrite each other, and the later one
        // wins.
        oldFiles.clear();
        for (File file : files) {
            if (TextUtils.isEmpty(file.getVideoId())) {
                file.setVideoId(model.getVideoId());
            }
            oldFiles.put(file.getKeySaveMap(), file);
        }
    }

}
