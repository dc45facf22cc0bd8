/*
 * Downloads a single collection. execute starts every waiting resource of the tab at once through
 * the image, PDF or MP3 downloader and tracks its id, then stacks the waiting videos and fetches
 * them one at a time through VideoDownloader. Completion and cancel callbacks remove ids from
 * these two collections; the video callbacks also move on to the next stack head. When both are
 * empty, the tab is reported to LVADownloadManager and all state is cleared. isPause gates only
 * the video callbacks and video progress.
 */
package com.brideno.refactor.download.collection;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.png.PNGDownloader;
import com.brideno.refactor.download.video.VideoDownloader;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

 class CollectionDownloadTask {
    private Tab tab;
    private boolean isPause;
    /**
     * Ids of resources started by execute that have not yet completed or been canceled.
     */
    private Set<String> resourceIds = new HashSet<>();
    /**
     * Waiting video ids, pushed in item order so the last item downloads first, and the head is
     * the video in progress. Example: items v1, v2, v3 start with v3.
     */
    private Stack<String> videoIds = new Stack<>();

    /**
     * Reports the tab before clearData, since clearData drops the tab reference.
     */
    private void completedDownload() {
        LVADownloadManager.getInstance().triggerDownloaded(tab, 3);
        clearData();
    }

    private void downloadVideos() {
        // An empty stack may still leave resources running, so completion is reported only when
        // those are done too.
        if (videoIds == null || videoIds.empty()) {
            if (checkCompleteDownload()) {
                completedDownload();
            }
            return;
        }

        String videoId = videoIds.peek();
        // An empty head id, or a video missing from vidAppVideos, returns with the head left in
        // place and nothing started.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (null == video) {
            return;
        }
        String status = DownloadSharePreferences.getInstance().getStatusVideo(videoId);
        // Heads that are no longer "waiting" are popped and the next one is tried recursively, so
        // the call stops at the first waiting video or an empty stack.
        if (TextUtils.isEmpty(status) || !status.equals("waiting")) {
            videoIds.pop();
            downloadVideos();
            return;
        }
        // Starts only one video per call; the next starts when onCompletedVideo or onVideoCanceled
        // pops this head.
        VideoDownloader.getInstance().download(video);
    }

    /**
     * Removes the id and its stored resource entry only while ids are tracked, then finishes if
     * nothing else is outstanding. Unlike the video callbacks, it is not gated by isPause.
     */
    private void onResourceCanceled(String resourceId) {
        if (resourceIds != null && resourceIds.size() > 0) {
            resourceIds.remove(resourceId);
            DownloadSharePreferences.getInstance().removeResource(resourceId);
        }

        if (checkCompleteDownload()) {
            completedDownload();
        }
    }

    private void onVideoCanceled(String videoId) {
        // While paused, video callbacks are ignored, so the head stays on the stack for resume to
        // retry.
        if (isPause) {
            return;
        }

        if (null == videoIds || videoIds.isEmpty()) {
            return;
        }

        String head = videoIds.peek();
        // Only a callback for the current head advances the stack; events for other ids are
        // ignored.
        if (TextUtils.isEmpty(head) || !head.equals(videoId)) {
            return;
        }
        DownloadSharePreferences.getInstance().removeVideo(head);
        videoIds.pop();

        if (!checkCompleteDownload()) {
            downloadVideos();
        } else {
            completedDownload();
        }
    }

    public void cancel() {
        // Pausing first makes any video cancel callback that arrives during this method return
        // early instead of starting the next video; clearData later resets the flag.
        pause();
        if (null != videoIds && !videoIds.isEmpty()) {
            String headId = videoIds.peek();
            if (!TextUtils.isEmpty(headId)) {
                Video videoHead = LVATabUtilities.vidAppVideos.get(headId);
                if (null != videoHead) {
                    VideoDownloader.getInstance().cancelDownloadVideo(videoHead);
                }
            }
        }
        // The resources still downloading are stopped too.
        if (null != tab && null != resourceIds && tab.hasResources()) {
            // Cancels only resources this task still tracks, routed by the same type mapping
            // execute uses; other types are left alone.
            for (Resource resource : tab.getResources()) {
                if (null != resource && resourceIds.contains(resource.getResourceId())) {
                    switch (resource.getType()) {
                        case "jpg":
                        case "jpeg":
                        case "png":
                            PNGDownloader.getInstance().cancelDownload(resource);
                            break;
                        case "pdf":
                            PDFDownloader.getInstance().cancelDownload(resource);
                            break;
                        case "mp3":
                            Mp3Downloader.getInstance().cancelDownload(resource);
                            break;
                    }
                }
            }
        }
        clearData();
    }

    public boolean checkCompleteDownload() {
        // A null collection counts as empty, so after clearData this returns true.
        return (resourceIds == null || resourceIds.size() == 0) && (videoIds == null || videoIds.size() == 0);
    }

    public void clearData() {
        if (resourceIds != null) {
            resourceIds.clear();
            resourceIds = null;
        }

        if (videoIds != null) {
            videoIds.clear();
            videoIds = null;
        }

        if (tab != null) {
            tab = null;
        }

        isPause = false;
    }

    /**
     * Stores the tab even when it is null or not waiting, so getTab reflects the last request. The
     * status lookups must return non-null strings, since equals is called on them.
     */
    public void execute(Tab tab) {
        this.tab = tab;
        if (null == this.tab) {
            return;
        }
        String collectionStatus = DownloadSharePreferences.getInstance().getStatusCollection(this.tab.getTabId());
        if (!collectionStatus.equals("waiting")) {
            return;
        }

        // Starts all resources before any video, and tracks only those that are "waiting" and of a
        // known type; others are neither started nor tracked.
        if (tab.hasResources()) {
            for (Resource resource : this.tab.getResources()) {
                if (null == resource) {
                    continue;
                }
                String status = DownloadSharePreferences.getInstance().getStatusResource(resource.getResourceId());
                if (!status.equals("waiting")) {
                    continue;
                }

                String type = resource.getType();
                switch (type) {
                    case "jpg":
                    case "jpeg":
                    case "png":
                        PNGDownloader.getInstance().startDownload(resource);
                        resourceIds.add(resource.getResourceId());
                        break;
                    case "pdf":
                        PDFDownloader.getInstance().startDownload(resource);
                        resourceIds.add(resource.getResourceId());
                        break;
                    case "mp3":
                        Mp3Downloader.getInstance().startDownload(resource);
                        resourceIds.add(resource.getResourceId());
                        break;
                }
            }
        }


        // Stacks only direct items that resolve to a known video; sub-collections are not
        // descended here.
        if (tab.hasChildren()) {
            for (TabItem tabItem : this.tab.getItemList()) {
                Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                if (null == video) {
                    continue;
                }
                String status = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                if (status.equals("waiting")) {
                    videoIds.push(video.getVideoId());
                }
            }
        }

        // Also covers having no waiting videos: if no resources were started either, the tab is
        // reported complete at once.
        downloadVideos();
    }

    public Tab getTab() {
        return tab;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Marks the resource downloaded only if ids are still tracked, but checks for completion
     * either way.
     */
    public void onCompletedResource(String resourceId) {
        if (resourceIds != null && resourceIds.size() > 0) {
            resourceIds.remove(resourceId);
            DownloadSharePreferences.getInstance().addPendingResource(resourceId, "downloaded");
        }
        if (checkCompleteDownload()) {
            completedDownload();
        }
    }

    public void onCompletedVideo(String videoId) {
        if (isPause) {
            return;
        }

        if (null == videoIds || videoIds.isEmpty()) {
            return;
        }

        String head = videoIds.peek();
        if (TextUtils.isEmpty(head) || !head.equals(videoId)) {
            return;
        }
        // Records the head as "downloaded" before popping, then either starts the next waiting
        // video or finishes the task.
        DownloadSharePreferences.getInstance().addPendingVideos(head, "downloaded");
        videoIds.pop();
        if (!checkCompleteDownload()) {
            downloadVideos();
        } else {
            completedDownload();
        }
    }

    /**
     * Routes a cancel by data type; any other type is ignored.
     */
    public void onDownloadCanceled(IParamDownload paramDownload) {
        if (paramDownload.getDataDownloadType() == DataDownloadType.VIDEO) {
            onVideoCanceled(paramDownload.getDownloadId());
        } else if (paramDownload.getDataDownloadType() == DataDownloadType.RESOURCE) {
            onResourceCanceled(paramDownload.getDownloadId());
        }
    }

    /**
     * Only sets the flag. Running downloads are not stopped, but their video callbacks are ignored
     * until resume.
     */
    public void pause() {
        isPause = true;
    }

    /**
     * Restarts from the current head, which downloadVideos starts again if it is still "waiting"
     * and skips otherwise.
     */
    public void resume() {
        isPause = false;
        downloadVideos();
    }

}
