/*
 * Runs collection downloads one at a time. A stack of ready collection ids comes from
 * CollectionDownloadHelper, and a CollectionDownloadTask starts for the top id that is still
 * "waiting". Video and resource callbacks pass progress to that task or pause it.
 * onCollectionDownloaded marks the top id "downloaded", pops it and moves on to the next. The one
 * task, the id stack and a retry flag are shared through the single instance from getInstance.
 * Starting or resuming needs a connection, and also wifi when the wifi-only setting is on;
 * otherwise a pending toast shows and a wifi reconnect listener is registered.
 */
package com.brideno.refactor.download.collection;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.data.DeleteDownloadInfo;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.usecase.DeleteResourceCollectionHelper;
import com.brideno.refactor.download.usecase.SettingUpCollectionDownloadHelper;

import java.util.Set;
import java.util.Stack;

public class CollectionDownloader {

    // SINGLETON
    // =============================================================================================
    public static CollectionDownloader instance = null;

    public static CollectionDownloader getInstance() {
        if (instance == null) {
            instance = new CollectionDownloader();
        }
        return instance;
    }

    // FIELD
    // =============================================================================================
    private CollectionDownloadTask collectionDownloadTask;
    /**
     * Set when the user picks Retry in the status-2 dialog. The next failure with a status other
     * than 1 then shows a fail toast instead of a dialog and clears the flag.
     */
    private boolean isRetried = false;
    /**
     * The top is the collection being downloaded or the next one to try. It is popped when that
     * collection finishes or its stored status is not "waiting", and refilled from the helper once
     * empty.
     */
    private Stack<String> downloadCollectionIds;

    // CONSTRUCTOR
    // =============================================================================================
    private CollectionDownloader() {
    }

    // SECOND FUNCTION
    // =============================================================================================

    private void cancelALlPendingDownloadCollection() {
        // Cancels each pending collection that still has a tab in vidAppTabs; a null set and ids
        // with no tab are skipped.
        Set<String> tabIds = CollectionDownloadHelper.getAllPendingCollectionIds();
        if (tabIds != null) {
            for (String tabId : tabIds) {
                Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
                if (tab != null) {
                    cancelDownload(tab);
                }
            }
        }
    }

    private void downloadNextCollection() {
        // A null or empty stack is refilled from the ready list, and the download screen reloads
        // even when nothing is ready; a non-empty stack is continued as it is.
        if (downloadCollectionIds == null || downloadCollectionIds.isEmpty()) {
            downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
            if (downloadCollectionIds != null && downloadCollectionIds.size() > 0) {
                executeDownloadTab(downloadCollectionIds);
            }
            Utilities.reloadDownloadFragment();
        } else {
            executeDownloadTab(downloadCollectionIds);
        }
    }

    private void executeDownloadTab(Stack<String> tabIds) {
        String id = null;
        String status = null;
        if (!tabIds.isEmpty()) {
            // Example: top C stored as "downloaded" with B below it stored as "waiting" pops C and
            // leaves id B. A null status also ends the loop, so an id with no stored status is
            // downloaded.
            id = tabIds.peek();
            status = DownloadSharePreferences.getInstance().getStatusCollection(id);
            // Skip collections that are no longer waiting for download.
            while (status != null && !status.equals("waiting")) {
                tabIds.pop();
                if (!tabIds.isEmpty()) {
                    id = tabIds.peek();
                    status = DownloadSharePreferences.getInstance().getStatusCollection(id);
                } else {
                    id = null;
                    status = null;
                }
            }
        }
        // If every id was popped, id is null and downloadNextCollection refetches the ready list.
        // A non-empty id whose tab is missing from vidAppTabs starts nothing and stays on the
        // stack.
        if (!TextUtils.isEmpty(id)) {
            Tab tab = LVATabUtilities.vidAppTabs.get(id);
            if (tab != null) {
                collectionDownloadTask = new CollectionDownloadTask();
                collectionDownloadTask.execute(tab);
            }
        } else {
            downloadNextCollection();
        }
    }

    /**
     * Handle removing tab ids.
     *
     * @param deletableInfo Collections to remove: the download of every tab in {@code tabIds}
     *                      is removed together with the videos in {@code videoIds}.
     */
    private void handleRemoveAllCollectionIds(DeleteDownloadInfo deletableInfo) {
        // A null or empty tabIds list removes nothing, ids with no tab in vidAppTabs are skipped,
        // and the same videoIds are passed for every tab.
        if (deletableInfo.tabIds != null && deletableInfo.tabIds.size() > 0) {
            for (String id : deletableInfo.tabIds) {
                Tab tab = LVATabUtilities.vidAppTabs.get(id);
                if (tab != null) {
                    DeleteResourceCollectionHelper.removeCollectionDownload(tab, deletableInfo.videoIds);
                }
            }
        }
    }

    // API
    // =============================================================================================

    public boolean autoDownloadPendingCollection() {
        // Returns true when a download is running, resumed or started, and false when it is left
        // pending. An existing task takes this branch; the ready list is refetched below only when
        // there is no task.
        if (collectionDownloadTask != null) {
            if (collectionDownloadTask.isPause()) {
                if (LVATabUtilities.isConnected()) {
                    // Example: with wifi-only on and a mobile data connection this is false, so
                    // the code falls through to the pending toast and the reconnect listener.
                    if (!SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context) || LVATabUtilities.isConnectedWifi()) {
                        LVATopToast.showNowDownload();
                        collectionDownloadTask.resume();

                        return true;
                    }
                }
                LVATopToast.showPending();
                NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
                return false;
            } else {
                if (!collectionDownloadTask.checkCompleteDownload()) {
                    return true;
                } else {
                    downloadNextCollection();
                    // downloadNextCollection may have replaced collectionDownloadTask, so this
                    // reads the new task's state; if nothing started, it reads the old complete
                    // task and returns false.
                    return !collectionDownloadTask.checkCompleteDownload();
                }
            }
        }
        // Replaces the stack wholesale. A null or empty ready list shows nothing and returns
        // false.
        downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
        if (downloadCollectionIds != null && !downloadCollectionIds.isEmpty()) {
            if (LVATabUtilities.isConnected()) {
                if (!SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context) || LVATabUtilities.isConnectedWifi()) {
                    LVATopToast.showNowDownload();
                    executeDownloadTab(downloadCollectionIds);
                    return true;
                } else {
                    LVATopToast.showPending();
                    NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
                }
            } else {
                LVATopToast.showPending();
                NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
            }
        }
        return false;
    }

    /**
     * Resolves the tab from param itself or by its download id. An unknown id returns false with
     * nothing changed, and every other path also returns false.
     */
    public boolean cancelDownload(IParamDownload param) {
        Tab currentTab = null;
        if (param instanceof Tab) {
            currentTab = (Tab) param;
        } else {
            currentTab = LVATabUtilities.vidAppTabs.get(param.getDownloadId());
        }

        if (currentTab == null) {
            return false;
        }

        // Deletable ids are computed from the tab and all stored root collections before the root
        // entry is removed below.
        DeleteDownloadInfo deletableInfo = CollectionDownloadHelper.getDeletableCollectionIds(currentTab,
                DownloadSharePreferences.getInstance().getAllRootDownloadedCollection());

        if (collectionDownloadTask != null) {
            Tab task = collectionDownloadTask.getTab();
            // The running task is cancelled only when its tab is among the ids being deleted; a
            // task for another collection keeps running.
            if (task != null && deletableInfo.tabIds.contains(task.getTabId())) {
                collectionDownloadTask.cancel();
            }
        }
        DownloadSharePreferences.getInstance().removeRootCollection(param.getDownloadId());
        handleRemoveAllCollectionIds(deletableInfo);

        // With no running task, the next ready collection starts only when connected, and also on
        // wifi if wifi-only is set; otherwise nothing is queued or shown.
        if (collectionDownloadTask == null || collectionDownloadTask.checkCompleteDownload()) {
            if (LVATabUtilities.isConnected()) {
                if (!SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)) {
                    downloadNextCollection();
                } else {
                    if (LVATabUtilities.isConnectedWifi()) {
                        downloadNextCollection();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Performs the same removal as cancelDownload but never touches a running task or starts
     * another one. It then reloads the download screen and returns false in all cases.
     */
    public boolean deleteDownloaded(IParamDownload param) {
        Tab currentTab = null;
        if (param instanceof Tab) {
            currentTab = (Tab) param;
        } else {
            currentTab = LVATabUtilities.vidAppTabs.get(param.getDownloadId());
        }

        if (currentTab == null) {
            return false;
        }

        DeleteDownloadInfo deletableInfo = CollectionDownloadHelper.getDeletableCollectionIds(currentTab,
                DownloadSharePreferences.getInstance().getAllRootDownloadedCollection());

        DownloadSharePreferences.getInstance().removeRootCollection(param.getDownloadId());
        handleRemoveAllCollectionIds(deletableInfo);

        Utilities.reloadDownloadFragment();

        return false;
    }

    /**
     * Both return values are ignored, so the caller cannot tell whether a task started.
     */
    public void executeDownload(IParamDownload tab) {
        prepareDownload(tab);
        startDownload();
    }

    public DownloadStatus getDownloadStatus(IParamDownload param) {
        Tab currentTab = null;
        if (param instanceof Tab) {
            currentTab = (Tab) param;
        } else {
            currentTab = LVATabUtilities.vidAppTabs.get(param.getDownloadId());
        }

        // A download id with no tab in vidAppTabs yields UNKNOWN instead of a recursive check.
        if (currentTab != null) {
            return CollectionDownloadHelper.isDownloadedCollectionRecursive(currentTab);
        }
        return DownloadStatus.UNKNOWN;
    }

    public boolean hasDownloaded(IParamDownload param) {
        DownloadStatus status = getDownloadStatus(param);
        // Any other status, including UNKNOWN, counts as not downloaded.
        return status == DownloadStatus.DOWNLOADED;
    }

    public void onCollectionDownloaded(IParamDownload param, int status) {
        if (param == null) {
            return;
        }
        // Only status 3 acts, and only when param's id equals the stack top; any other id or
        // status leaves the stack and stored statuses unchanged.
        if (status == 3) {
            if (downloadCollectionIds != null && downloadCollectionIds.size() > 0) {
                String tabId = downloadCollectionIds.peek();
                if (param != null && !TextUtils.isEmpty(tabId) && tabId.equals(param.getDownloadId())) {
                    // The top is marked and popped before advancing, so downloadNextCollection
                    // continues with the id below it, or refetches when the stack is now empty.
                    DownloadSharePreferences.getInstance().addPendingCollections(tabId, "downloaded");
                    downloadCollectionIds.pop();
                    downloadNextCollection();
                }
            }
        }
    }

    public void onResourceDownloaded(IParamDownload param, int status) {
        // Dropped when there is no task, for example after Cancel in the failure dialog cleared
        // it. Status 3 reports the resource id to the task, and any other status pauses it.
        if (collectionDownloadTask == null) {
            return;
        }
        if (param == null) {
            return;
        }
        if (status == 3) {
            collectionDownloadTask.onCompletedResource(param.getDownloadId());
        } else {
            collectionDownloadTask.pause();
        }
    }

    public void onVideoCanceled(IParamDownload param) {
        // Dropped when there is no task or param is null; otherwise the task handles the cancelled
        // video.
        if (collectionDownloadTask == null) {
            return;
        }
        if (param == null) {
            return;
        }
        collectionDownloadTask.onDownloadCanceled(param);
    }

    public void onVideoDownloaded(IParamDownload param, int status) {
        if (collectionDownloadTask == null) {
            return;
        }
        if (param == null) {
            return;
        }
        // Status 3 reports the video id to the task. Every other status pauses the task first,
        // then takes the reconnect path, a fail toast or a retry dialog.
        if (status == 3) {
            collectionDownloadTask.onCompletedVideo(param.getDownloadId());
        } else {
            collectionDownloadTask.pause();
            if (status == 1) {
                // If download has error because network fail, listen then we will download again.
                NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
                LVATopToast.showPending();
            } else {
                // After one Retry from the status-2 dialog, the next failure other than status 1
                // shows only a fail toast and clears the flag, so the failure after that shows the
                // dialog again.
                if (isRetried) {
                    isRetried = false;
                    LVATopToast.showFail();
                } else {
                    if (status == 2) {
                        String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_download_failed));
                        String content = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_cancel_or_retry_download));
                        String txtBtnPositive = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.retry));
                        String txtBtnNegative = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel));
                        // The lambdas read the field when clicked, so they act on the task current
                        // at that moment. Retry resumes it and sets isRetried. Cancel clears its
                        // data, cancels every pending collection and drops it, so later callbacks
                        // are ignored until startDownload creates a new task.
                        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, title, content, (dialog, which) -> {
                            collectionDownloadTask.resume();
                            isRetried = true;
                        }, txtBtnPositive, (dialog, which) -> {
                            collectionDownloadTask.clearData();
                            cancelALlPendingDownloadCollection();
                            collectionDownloadTask = null;
                        }, txtBtnNegative);
                    } else {
                        String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_download_failed));
                        String content = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_cancel_or_retry_download));
                        String txtBtnPositive = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.retry));
                        String txtBtnNegative = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel));
                        // Unlike the status-2 dialog, Retry here does not set isRetried, so each
                        // such failure shows this dialog again.
                        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, title, content, (dialog, which) -> {
                            collectionDownloadTask.resume();
                        }, txtBtnPositive, (dialog, which) -> {
                            collectionDownloadTask.clearData();
                            cancelALlPendingDownloadCollection();
                            collectionDownloadTask = null;
                        }, txtBtnNegative);
                    }
                }
            }

        }
    }

    /**
     * Setup runs only for a resolved tab, yet true is returned even when the id has no tab.
     */
    public boolean prepareDownload(IParamDownload param) {
        Tab currentTab = null;
        if (param instanceof Tab) {
            currentTab = (Tab) param;
        } else {
            currentTab = LVATabUtilities.vidAppTabs.get(param.getDownloadId());
        }

        if (currentTab != null) {
            SettingUpCollectionDownloadHelper.setupCollectionDownload(currentTab);
        }
        return true;
    }

    public boolean startDownload() {
        LVATopToast.showNowDownload();
        // The toast above shows before any check, so it appears even when this returns false. A
        // new task starts only when there is none or the current one is complete.
        if (collectionDownloadTask == null || collectionDownloadTask.checkCompleteDownload()) {
            downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
            if (downloadCollectionIds != null && downloadCollectionIds.size() > 0) {
                // The top id is started without checking its stored "waiting" status. True means a
                // task started; ConfirmAndStartDownloadListener2 uses this to decide whether to
                // store the collection as "waiting".
                String tabCurrentId = downloadCollectionIds.peek();
                if (!TextUtils.isEmpty(tabCurrentId)) {
                    Tab tab = LVATabUtilities.vidAppTabs.get(tabCurrentId);
                    if (tab != null) {
                        collectionDownloadTask = new CollectionDownloadTask();
                        collectionDownloadTask.execute(tab);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
