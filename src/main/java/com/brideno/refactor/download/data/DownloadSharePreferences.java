/*
 * Declares a store of download status strings for collections, resources and videos, plus creation
 * times for root collections, each looked up by id.
 */
package com.brideno.refactor.download.data;

import java.util.Map;

public interface DownloadSharePreferences {
    /**
     * Returns the instance held in a static field of the implementation class, so callers share
     * one store.
     */
    static DownloadSharePreferences getInstance() {
        return DownloadSharePreferencesImpl.downloadSharePreferences;
    }

    void addPendingCollections(String collectionId, @StatusDownloadData String statusDownloadData);

    void addPendingResource(String resourceId, String status);

    void addPendingVideos(String videoId, @StatusDownloadData String statusDownloadData);

    void addRootCollection(String collectionId);

    /**
     * Keys are root collection ids; values are what addRootCollection stored for them.
     */
    Map<String, ?> getAllRootDownloadedCollection();

    String getStatusCollection(String collectionId);

    String getStatusResource(String resourceId);

    String getStatusVideo(String videoId);

    int getTimeCreatedRootCollection(String collectionId);

    boolean removeCollection(String collectionId);

    boolean removeResource(String resourceId);

    boolean removeRootCollection(String collectionId);

    boolean removeVideo(String videoId);
}
