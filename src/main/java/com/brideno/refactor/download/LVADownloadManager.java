/*
 * Lazily created singleton that routes download results and cancellations to CollectionDownloader
 * according to the item's data type.
 */
package com.brideno.refactor.download;

import android.text.TextUtils;

import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.IParamDownload;

/**
 * Manage all download items.
 */
public class LVADownloadManager {
    private LVADownloadManager() {
    }

    public static LVADownloadManager instance;

    /**
     * Created on the first call and then reused.
     */
    public static LVADownloadManager getInstance() {
        if (instance == null) {
            instance = new LVADownloadManager();
        }
        return instance;
    }

    /**
     * Collections are always forwarded. Videos and resources are forwarded only when
     * DownloadSharePreferences holds a non-empty status for the id, so untracked downloads are
     * ignored. The status code passes through unchanged, and a type outside these three does
     * nothing.
     */
    public void triggerDownloaded(IParamDownload paramDownload, int statusDownloaded) {
        if (paramDownload == null) {
            return;
        }
        switch (paramDownload.getDataDownloadType()) {
            case COLLECTION:
                CollectionDownloader.getInstance().onCollectionDownloaded(paramDownload, statusDownloaded);
                break;
            case VIDEO:
                if (!TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(paramDownload.getDownloadId()))) {
                    CollectionDownloader.getInstance().onVideoDownloaded(paramDownload, statusDownloaded);
                }
                break;
            case RESOURCE:
                if (!TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusResource(paramDownload.getDownloadId()))) {
                    CollectionDownloader.getInstance().onResourceDownloaded(paramDownload, statusDownloaded);
                }
                break;
        }
    }

    /**
     * Only a video with a stored status is cancelled; removing the entry afterwards makes a
     * repeated cancel for the same id do nothing.
     */
    public void triggerDownloadCanceled(IParamDownload paramDownload) {
        if (paramDownload == null) {
            return;
        }
        if (!TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(paramDownload.getDownloadId()))) {
            CollectionDownloader.getInstance().onVideoCanceled(paramDownload);
            DownloadSharePreferences.getInstance().removeVideo(paramDownload.getDownloadId());
        }
    }
}
