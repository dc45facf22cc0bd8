/*
 * Undoes a collection download by clearing its stored records and the files they point to. First
 * the tab's root and collection records are dropped from DownloadSharePreferences. Then each
 * resource with a stored status loses that record and its downloaded file. Each direct video child
 * loses its download record and, unless its status is "collection", its video file. An optional id
 * set narrows which videos are touched.
 */
package com.brideno.refactor.download.usecase;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.png.PNGDownloader;
import com.brideno.refactor.download.video.VideoHelper;

import java.util.Set;

public class DeleteResourceCollectionHelper {
    /**
     * Works on one level only: child items that are collections are skipped, not descended into.
     */
    private static void removeChildrenAndResource(Tab tab, Set<String> removeIdsLst) {
        if (tab == null) {
            return;
        }
        if (tab.hasResources()) {
            for (Resource resource : tab.getResources()) {
                String status = DownloadSharePreferences.getInstance().getStatusResource(resource.getResourceId());
                // Resources with no stored status are skipped, so their files and records are left
                // alone.
                if (TextUtils.isEmpty(status)) {
                    continue;
                }
                DownloadSharePreferences.getInstance().removeResource(resource.getResourceId());
                // Types other than mp3, jpeg, jpg, png and pdf keep their files; only their record
                // was removed just above.
                switch (resource.getType()) {
                    case "mp3":
                        Mp3Downloader.getInstance().deleteDownloaded(resource);
                        break;
                    case "jpeg":
                    case "jpg":
                    case "png":
                        PNGDownloader.getInstance().deleteDownloaded(resource);
                        break;
                    case "pdf":
                        PDFDownloader.getInstance().deleteDownloaded(resource);
                        break;
                }
            }
        }
        if (tab.hasChildren()) {
            for (TabItem tabItem : tab.getItemList()) {
                if (tabItem.isCollection() || !shouldRemoveVideo(tabItem.getChildId(), removeIdsLst)) {
                    continue;
                }
                Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                if (video == null) {
                    continue;
                }
                String status = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                if (!TextUtils.isEmpty(status)) {
                    // A "collection" status keeps the video file but still clears its record
                    // below; an empty or any other status deletes the file too.
                    if (!status.equals("collection")) {
                        VideoHelper.delete(video);
                    }
                } else {
                    VideoHelper.delete(video);
                }
                DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());

            }
        }
    }

    public static boolean removeCollectionDownload(Tab tab, Set<String> removeIdsLst) {
        if (tab == null) {
            return false;
        }
        // Both records go before the children are cleared; false is returned on both paths, and a
        // null tab removes nothing.
        DownloadSharePreferences.getInstance().removeRootCollection(tab.getTabId());
        DownloadSharePreferences.getInstance().removeCollection(tab.getTabId());
        removeChildrenAndResource(tab, removeIdsLst);
        return false;
    }

    private static boolean shouldRemoveVideo(String videoId, Set<String> removeIdsLst) {
        // A null set means no filter, so every video qualifies; with the set {"a"}, id "a" gives
        // true and "b" gives false.
        if (removeIdsLst != null) {
            return removeIdsLst.contains(videoId);
        }
        return true;
    }
}
