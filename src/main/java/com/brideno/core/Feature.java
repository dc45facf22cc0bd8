/*
 * Read-only holder of one carousel page: its type, its title, the id of the video it targets and
 * its background images keyed by size.
 */
package com.brideno.core;

import java.util.Map;

/**
 * One page of a Pivotshare carousel: a title over a background image; a "media" feature opens the
 * video it names.
 */
public class Feature {

    private String featureType;
    private long videoId;
    private String title;
    private Map<String, Object> background;

    public String getFeatureType() {
        return featureType;
    }

    /**
     * Meaningful for a "media" feature; a long field left unset reads 0.
     */
    public long getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Image URLs by size, e.g. "large".
     */
    public Map<String, Object> getBackground() {
        return background;
    }
}
