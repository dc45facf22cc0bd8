/*
 * Carries the two parse results together. The map and id list are kept exactly as given and
 * returned by reference, so editing either one through a getter changes what other holders see.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.Map;

/**
 * Result of parsing the video response: the videos keyed by id and the ids of videos with a
 * preview video.
 */
public class GettingVideoData {

    private final Map<String, Video> vidAppVideos;
    private final ArrayList<String> previewItems;

    public GettingVideoData(Map<String, Video> vidAppVideos, ArrayList<String> previewItems) {
        this.vidAppVideos = vidAppVideos;
        this.previewItems = previewItems;
    }

    public Map<String, Video> getVidAppVideos() {
        return vidAppVideos;
    }

    public ArrayList<String> getPreviewItems() {
        return previewItems;
    }
}
