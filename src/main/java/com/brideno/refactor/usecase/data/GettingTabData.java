/*
 * Pairs the two parse results in one object. Both references are stored as passed and handed back
 * by the getters, so a change to a returned collection is seen by every later caller.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Tab;

import java.util.ArrayList;
import java.util.Map;

/**
 * Result of parsing the tab response: the tabs keyed by id and the ids of tabs with a preview
 * video.
 */
public class GettingTabData {

    private final Map<String, Tab> vidAppTabs;
    private final ArrayList<String> previewItems;

    public GettingTabData(Map<String, Tab> vidAppTabs, ArrayList<String> previewItems) {
        this.vidAppTabs = vidAppTabs;
        this.previewItems = previewItems;
    }

    public Map<String, Tab> getVidAppTabs() {
        return vidAppTabs;
    }

    public ArrayList<String> getPreviewItems() {
        return previewItems;
    }
}
