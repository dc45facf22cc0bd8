/*
 * Collects the downloaded mp3 files into one list of TabItems. The mp3 resources attached to tabs
 * come first, then a divider item, then the mp3 resources attached to videos. Each hit is wrapped
 * in AudioTabItem, which stores the resource id and title and answers IAudio queries from the
 * fields TabItem already has. Both passes walk the global tab and video maps in LVATabUtilities
 * and ask Mp3Downloader whether each file is present.
 */
package com.brideno.refactor.download.usecase;

import android.text.TextUtils;

import com.brideno.audio.IAudio;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.usecase.base.UseCase;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GettingAllAudioDownloadItemUseCase extends UseCase<List<TabItem>, Void> {
    /**
     * Adapts one downloaded mp3 to both TabItem and IAudio: the download id is the resource id,
     * and the parent id is the tab id, which holds the owning tab's or video's id depending on
     * which pass built the item.
     */
    public static class AudioTabItem extends TabItem implements IAudio {
        String title;
        String idResourced;

        @Override
        public DataDownloadType getDataDownloadType() {
            return DataDownloadType.RESOURCE;
        }

        @Override
        public String getParentId() {
            return getTabId();
        }

        @Override
        public String getDownloadId() {
            return getIdResourced();
        }

        public String getIdResourced() {
            return idResourced;
        }

        public void setIdResourced(String idResourced) {
            this.idResourced = idResourced;
        }

        /**
         * No play URL is kept; the empty string is returned, not null.
         */
        @Override
        public String getUrlPlay() {
            return "";
        }

        @Override
        public String getUrlImage() {
            return getThumbnailURI("medium");
        }

        @Override
        public String getTitle() {
            return getItemNameOrTitle();
        }

        /**
         * The title comes only from setTitle, which receives the resource title; it is null until
         * set.
         */
        @Override
        public String getItemNameOrTitle() {
            return title;
        }

        void setTitle(String title) {
            this.title = title;
        }
    }

    @Override
    public Observable<List<TabItem>> buildUseCaseObservable(Void aVoid) {
        // Observable.just takes an already computed value, so the list is built when this method
        // runs, not when a subscriber arrives.
        return Observable.just(getAllTabItems());
    }

    public List<TabItem> getAllTabItems() {
        List<TabItem> tabItemList = new ArrayList<>();
        int tabListSize = LVATabUtilities.vidAppTabs.size();
        // Keys are copied into an array so the map can be read by index; tabListSize, read from
        // the same map, bounds the loop.
        Set<String> keys = LVATabUtilities.vidAppTabs.keySet();
        String[] keyArray = new String[keys.size()];
        keys.toArray(keyArray);
        if (tabListSize > 0) {
            for (int i = 0; i < tabListSize; i++) {
                Tab tab = LVATabUtilities.vidAppTabs.get(keyArray[i]);
                if (tab == null) {
                    continue;
                }
                List<Resource> resourceList = tab.getResources();
                if (resourceList == null) {
                    continue;
                }
                int resourceListSize = resourceList.size();
                for (int j = 0; j < resourceListSize; j++) {
                    Resource resource = resourceList.get(j);

                    String status = DownloadSharePreferences.getInstance().getStatusResource(resource.getResourceId());
                    // Only tab resources with no recorded status are listed; a resource that has
                    // one is skipped here.
                    if (!TextUtils.isEmpty(status)) {
                        continue;
                    }
                    if (resource.isMp3()) {
                        if (Mp3Downloader.getInstance().hasDownloaded(resource)) {
                            AudioTabItem tabItem = new AudioTabItem();
                            tabItem.setTabId(tab.getTabId());
                            tabItem.setChildId(tab.getTabId());
                            tabItem.setType(tab.getType());
                            tabItem.setTitle(resource.getTitle());
                            tabItem.setIdResourced(resource.getResourceId());
                            tabItemList.add(tabItem);
                        }
                    }
                }
            }
        }
        /**
         * add divider
         */
        if (tabItemList.size() > 0) {
            // The divider is a plain TabItem whose tab id is "divider". It is added only when the
            // tab pass found something, so with no tab mp3s the list starts straight with video
            // items, and an empty result has no divider.
            TabItem tabItem = new TabItem();
            tabItem.setTabId("divider");
            tabItemList.add(tabItem);
        }
        int videoListSize = LVATabUtilities.vidAppVideos.size();
        keys = LVATabUtilities.vidAppVideos.keySet();
        keyArray = new String[keys.size()];
        keys.toArray(keyArray);
        if (videoListSize > 0) {
            for (int i = 0; i < videoListSize; i++) {
                Video video = LVATabUtilities.vidAppVideos.get(keyArray[i]);
                if (video == null) {
                    continue;
                }

                List<Resource> resourceList = video.getResourcesWithoutZipType();
                if (resourceList == null) {
                    continue;
                }
                int resourceListSize = resourceList.size();
                for (int j = 0; j < resourceListSize; j++) {
                    Resource resource = resourceList.get(j);
                    // Unlike the tab pass, video resources get no status or isMp3 check;
                    // hasDownloaded alone decides, over the resource list that excludes zip types.
                    if (Mp3Downloader.getInstance().hasDownloaded(resource)) {
                        AudioTabItem tabItem = new AudioTabItem();
                        tabItem.setTabId(video.getVideoId());
                        tabItem.setChildId(video.getVideoId());
                        // Tab and child ids are both the video id and the type is fixed as
                        // "video", so getParentId on these items returns the video id.
                        tabItem.setType("video");
                        tabItem.setTitle(resource.getTitle());
                        tabItem.setIdResourced(resource.getResourceId());
                        tabItemList.add(tabItem);
                    }
                }
            }
        }
        return tabItemList;
    }
}
