/*
 * Persists download state in four Android SharedPreferences files: collection, resource and video
 * status strings, and root collection creation times. Each interface method picks its file by a
 * fixed name and delegates to the nested helper. The helper opens the file through the main
 * activity on every call and writes with apply(). Reads return defaults when a key is missing: an
 * empty string for statuses and 0 for times.
 */
package com.brideno.refactor.download.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brideno.core.LVATabUtilities;

import java.util.Calendar;
import java.util.Map;

public class DownloadSharePreferencesImpl implements DownloadSharePreferences {
    /**
     * Each constant names a separate preferences file, so one id can hold a collection, a resource
     * and a video status without clashing.
     */
    private static final String DOWNLOAD_COLLECTION_DATA = "collection_download";
    private static final String DOWNLOAD_RESOURCE_DATA = "resource_download";
    private static final String DOWNLOAD_VIDEOS_DATA = "video_download";
    private static final String ROOT_DOWNLOAD_COLLECTION_DATA = "root_collection_download";
    /**
     * Created when the class loads; the interface's getInstance() returns this field.
     */
    static DownloadSharePreferences downloadSharePreferences = new DownloadSharePreferencesImpl();

    @Override
    public void addPendingCollections(String collectionId, String statusDownloadData) {
        CollectionSharePreferences.storeString(DOWNLOAD_COLLECTION_DATA, collectionId, statusDownloadData);
    }

    @Override
    public void addPendingResource(String resourceId, String status) {
        CollectionSharePreferences.storeString(DOWNLOAD_RESOURCE_DATA, resourceId, status);
    }

    @Override
    public void addPendingVideos(String videoId, String statusDownloadData) {
        CollectionSharePreferences.storeString(DOWNLOAD_VIDEOS_DATA, videoId, statusDownloadData);
    }

    /**
     * Epoch milliseconds divided by 1000 give values near 1,700,000,000, below the int limit of
     * 2,147,483,647.
     */
    @Override
    public void addRootCollection(String collectionId) {
        // Stored in seconds, so the time fits the int.
        CollectionSharePreferences.storeInt(ROOT_DOWNLOAD_COLLECTION_DATA, collectionId
                , (int) (Calendar.getInstance().getTimeInMillis() / 1000));
    }

    @Override
    public Map<String, ?> getAllRootDownloadedCollection() {
        return CollectionSharePreferences.getAll(ROOT_DOWNLOAD_COLLECTION_DATA);
    }

    @Override
    public String getStatusCollection(String collectionId) {
        // A missing id yields an empty string, not null, which callers test with
        // TextUtils.isEmpty.
        return CollectionSharePreferences.getString(DOWNLOAD_COLLECTION_DATA, collectionId);
    }

    @Override
    public String getStatusResource(String resourceId) {
        return CollectionSharePreferences.getString(DOWNLOAD_RESOURCE_DATA, resourceId);
    }

    @Override
    public String getStatusVideo(String videoId) {
        return CollectionSharePreferences.getString(DOWNLOAD_VIDEOS_DATA, videoId);
    }

    @Override
    public int getTimeCreatedRootCollection(String collectionId) {
        // Returns 0 for a collection that was never added as a root.
        return CollectionSharePreferences.getInt(ROOT_DOWNLOAD_COLLECTION_DATA, collectionId);
    }

    @Override
    public boolean removeCollection(String collectionId) {
        // The removal is queued with apply(), so true only means it was requested.
        CollectionSharePreferences.remove(DOWNLOAD_COLLECTION_DATA, collectionId);
        return true;
    }

    @Override
    public boolean removeResource(String resourceId) {
        CollectionSharePreferences.remove(DOWNLOAD_RESOURCE_DATA, resourceId);
        return true;
    }

    @Override
    public boolean removeRootCollection(String collectionId) {
        CollectionSharePreferences.remove(ROOT_DOWNLOAD_COLLECTION_DATA, collectionId);
        return true;
    }

    @Override
    public boolean removeVideo(String videoId) {
        CollectionSharePreferences.remove(DOWNLOAD_VIDEOS_DATA, videoId);
        return true;
    }

    /**
     * Holds only static helpers; each one opens the named file through
     * LVATabUtilities.mainActivity, which must be set before any call.
     */
    abstract static class CollectionSharePreferences {
        protected static SharedPreferences getSharedPreferences(String nameTable) {
            return LVATabUtilities.mainActivity.getSharedPreferences(nameTable, Context.MODE_PRIVATE);
        }

        private static boolean getBoolean(String nameTable, String key) {
            return getSharedPreferences(nameTable).getBoolean(key, false);
        }

        private static void storeBoolean(String nameTable, String key, boolean isStored) {
            getSharedPreferences(nameTable).edit().putBoolean(key, isStored).apply();
        }

        public static void storeString(String nameTable, String key, String value) {
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a read right after sees the new value.
            getSharedPreferences(nameTable).edit().putString(key, value).apply();
        }

        public static String getString(String nameTable, String key) {
            return getSharedPreferences(nameTable).getString(key, "");
        }

        public static int getInt(String nameTable, String key) {
            return getSharedPreferences(nameTable).getInt(key, 0);
        }

        public static void storeInt(String nameTable, String key, int value) {
            getSharedPreferences(nameTable).edit().putInt(key, value).apply();
        }

        public static void remove(String nameTable, String key) {
            getSharedPreferences(nameTable).edit().remove(key).apply();
        }

        public static Map<String, ?> getAll(String nameTable) {
            return getSharedPreferences(nameTable).getAll();
        }
    }
}
