/*
 * Holds two sets of string ids, one for tabs and one for videos, as public fields set by the
 * constructor.
 */
package com.brideno.refactor.download.data;

import java.util.Set;

public class DeleteDownloadInfo {
    private DeleteDownloadInfo() {
    }

    public DeleteDownloadInfo(Set<String> tabIds, Set<String> videoIds) {
        this.tabIds = tabIds;
        this.videoIds = videoIds;
    }

    public Set<String> tabIds;
    public Set<String> videoIds;
}
