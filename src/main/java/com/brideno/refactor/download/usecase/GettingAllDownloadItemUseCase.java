/*
 * Builds the list of finished downloads as TabItems. Root collections listed in preferences that
 * are fully downloaded come first, then a divider, then videos found on disk. Videos come from two
 * folders: the app's external files directory, where any entry named after a known video id is
 * listed, and the internal downloads folder. A video from the internal folder must also report
 * DOWNLOADED and carry either no status or the "collection" status. Directory entry names are
 * taken as video ids and looked up in LVATabUtilities.vidAppVideos.
 */
package com.brideno.refactor.download.usecase;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.usecase.base.UseCase;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GettingAllDownloadItemUseCase extends UseCase<List<TabItem>, Void> {
    @Override
    public Observable<List<TabItem>> buildUseCaseObservable(Void aVoid) {
        // The list is computed when this method runs, since just takes a ready value.
        return Observable.just(getAllDownloadItem());
    }

    private List<TabItem> getAllDownloadItem() {
        List<TabItem> tabItemList = new ArrayList<>();
        Map<String, ?> collectionRootDownloadList = DownloadSharePreferences.getInstance().getAllRootDownloadedCollection();
        if (collectionRootDownloadList != null && collectionRootDownloadList.size() > 0) {
            Set<String> keys = collectionRootDownloadList.keySet();
            for (String key : keys) {
                Tab tab = LVATabUtilities.vidAppTabs.get(key);
                if (tab == null) {
                    continue;
                }
                // Only collections whose recursive check gives DOWNLOADED are listed. Their time
                // comes from the root collection record for the same key.
                if (CollectionDownloadHelper.isDownloadedCollectionRecursive(tab) == DownloadStatus.DOWNLOADED) {
                    TabItem tabItem = new TabItem();
                    tabItem.setTabId(tab.getTabId());
                    tabItem.setChildId(tab.getTabId());
                    tabItem.setType(tab.getType());
                    tabItem.setTime(DownloadSharePreferences.getInstance().getTimeCreatedRootCollection(key));
                    tabItemList.add(tabItem);
                }
            }
        }
        /**
         * add divider
         */
        if (tabItemList.size() > 0) {
            // A divider is added only when at least one collection was added.
            TabItem tabItem = new TabItem();
            tabItem.setTabId("divider");
            tabItemList.add(tabItem);
        }

        File folderCollection = LVATabUtilities.context.getExternalFilesDir(null);
        if (folderCollection != null && folderCollection.exists()) {
            // Entries here get no status check; a name matching a known video id is enough.
            String[] videoIdList = folderCollection.list();
            if (videoIdList != null && videoIdList.length > 0) {
                int videoIdListLength = videoIdList.length;
                for (int i = 0; i < videoIdListLength; i++) {
                    File file = new File(folderCollection, videoIdList[i]);
                    Video video = LVATabUtilities.vidAppVideos.get(videoIdList[i]);
                    if (video == null) {
                        continue;
                    }
                    TabItem tabItem = new TabItem();
                    tabItem.setTabId(video.getVideoId());
                    tabItem.setChildId(video.getVideoId());
                    tabItem.setType("video");
                    // Position is the index in the directory listing and counts skipped entries:
                    // with entries [x, v1], where x is no known video, v1 gets position "1".
                    tabItem.setPosition(String.valueOf(i));
                    if (file.exists()) {
                        // In seconds, as the collections' times, so the time fits the int.
                        tabItem.setTime((int) (file.lastModified() / 1000));
                    }
                    tabItemList.add(tabItem);
                }
            }
        }
        // The path is getFilesDir plus "/downloads"; entry names there are also read as video ids.
        File folder = new File(LVATabUtilities.context.getFilesDir() + "/" + "downloads");
        if (folder.exists()) {
            String[] videos = folder.list();
            int size = videos.length;
            for (int i = 0; i < size; i++) {
                Video video = LVATabUtilities.vidAppVideos.get(videos[i]);
                File file = new File(folder, videos[i]);
                if (video == null) {
                    continue;
                }
                DownloadStatus status = VideoDownloader.getInstance().isDownload(video);
                if (status == DownloadStatus.DOWNLOADED) {
                    String collectionId = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                    // An empty status or "collection" keeps the video; any other non-empty status
                    // leaves it out of this list.
                    if (TextUtils.isEmpty(collectionId) || collectionId.equals("collection")) {
                        TabItem tabItem = new TabItem();
                        tabItem.setTabId(video.getVideoId());
                        tabItem.setChildId(video.getVideoId());
                        tabItem.setType("video");
                        tabItem.setPosition(String.valueOf(i));
                        if (file.exists()) {
                            tabItem.setTime((int) (file.lastModified() / 1000));
                        }
                        tabItemList.add(tabItem);
                    }
                }
            }
        }

        return tabItemList;
    }
}
