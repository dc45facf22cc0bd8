/*
 * Prepares a collection for download by writing pending records into DownloadSharePreferences. The
 * tab is first registered as a root collection, then handleTab marks it "waiting" and walks its
 * resources and children. Resources whose downloader reports PENDING get a "waiting" record, and
 * videos without a stored status get a "waiting" or "collection" record. Child collections are
 * handled by recursion through the same method.
 */
package com.brideno.refactor.download.usecase;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.png.PNGDownloader;
import com.brideno.refactor.download.video.VideoHelper;

public class SettingUpCollectionDownloadHelper {
    private static void handleTab(Tab tab) {
        if (tab == null) {
            return;
        }
        // A tab that is not downloadable, or that already has a collection status, is left
        // untouched along with everything under it.
        if (CollectionDownloadHelper.isDownloadableCollection(tab)) {
            String status = DownloadSharePreferences.getInstance().getStatusCollection(tab.getTabId());
            if (TextUtils.isEmpty(status)) {
                // The collection is marked before its contents are handled.
                DownloadSharePreferences.getInstance().addPendingCollections(tab.getTabId(), "waiting");
                /**
                 * handle download resource collection
                 */
                if (tab.hasResources()) {
                    for (Resource resource : tab.getResources()) {
                        DownloadStatus statusResource = DownloadStatus.UNKNOWN;
                        // An unlisted type leaves the status UNKNOWN, so such a resource gets no
                        // record; only PENDING ones are marked.
                        switch (resource.getType()) {
                            case "mp3":
                                statusResource = Mp3Downloader.getInstance().getDownloadStatus(resource);
                                break;
                            case "jpeg":
                            case "jpg":
                            case "png":
                                statusResource = PNGDownloader.getInstance().getDownloadStatus(resource);
                                break;
                            case "pdf":
                                statusResource = PDFDownloader.getInstance().getDownloadStatus(resource);
                                break;
                        }
                        if (statusResource == DownloadStatus.PENDING) {
                            DownloadSharePreferences.getInstance().addPendingResource(resource.getResourceId(), "waiting");
                        }
                    }
                }

                /**
                 * handle download video in collection
                 */
                if (tab.hasChildren()) {
                    for (TabItem tabItem : tab.getItemList()) {
                        if (tabItem.isCollection()) {
                            // Child collections are looked up by child id and handled recursively;
                            // ones missing from vidAppTabs are skipped.
                            Tab childrenTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                            if (childrenTab != null) {
                                handleTab(childrenTab);
                            }
                        } else {
                            Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                            if (video == null || !VideoHelper.shouldDisplayDownload(video)) {
                                continue;
                            }
                            String statusVideo = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                            // A video that already has a status keeps it, so the first record
                            // written for a video stays.
                            if (!TextUtils.isEmpty(statusVideo)) {
                                continue;
                            }
                            DownloadStatus statusVideoDownload = VideoHelper.getStatusDownload(video);
                            // PENDING videos are marked "waiting"; any other status is marked
                            // "collection", the value that keeps the file when a collection is
                            // deleted and keeps the video in the internal-folder part of the
                            // downloads list.
                            if (statusVideoDownload == DownloadStatus.PENDING) {
                                DownloadSharePreferences.getInstance().addPendingVideos(video.getVideoId(), "waiting");
                            } else {
                                DownloadSharePreferences.getInstance().addPendingVideos(video.getVideoId(), "collection");
                            }

                        }
                    }
                }
            }
        }
    }

    public static Tab setupCollectionDownload(Tab tab) {
        if (tab == null) {
            return null;
        }
        // The root record is written even when handleTab then finds the tab not downloadable or
        // already recorded; the same tab is returned, or null for a null tab.
        DownloadSharePreferences.getInstance().addRootCollection(tab.getTabId());
        handleTab(tab);
        return tab;
    }
}
