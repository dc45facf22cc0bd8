/*
 * Static helpers that walk the collection tree in LVATabUtilities.vidAppTabs and vidAppVideos,
 * following each TabItem's child id either to a sub-collection or to a video, and combine it with
 * the per-id status strings in DownloadSharePreferences. They decide which collections can be
 * downloaded and build the stack of waiting collections to fetch. They also count items, report a
 * collection's overall status, and work out which collection and video ids can be removed without
 * touching another stored root. The public entry points show dialogs, then pass an IParamDownload
 * to CollectionDownloader, either to run at once or to hold until the network fits the user's
 * settings.
 */
package com.brideno.refactor.download.collection;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.data.DeleteDownloadInfo;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class CollectionDownloadHelper {

    /**
     * Pushes the collection, then each waiting downloadable sub-collection depth-first in item
     * order, so a parent always sits below its descendants. A branch stops at the first collection
     * that is null, not downloadable or not "waiting", and its children are not visited even if
     * they are waiting. Example: root A with children B then C, all waiting, pushes A, B, C, so C
     * pops first.
     */
    public static void addStackRecursive(Tab currentCollection, Stack<String> collectionStack) {
        if (currentCollection == null) {
            return;
        }
        if (!isDownloadableCollection(currentCollection)) {
            return;
        }
        String status = DownloadSharePreferences.getInstance().getStatusCollection(currentCollection.getTabId());
        if (!status.equals("waiting")) {
            return;
        }
        collectionStack.push(currentCollection.getTabId());

        List<TabItem> rootTabList = currentCollection.getItemList();
        if (rootTabList != null && rootTabList.size() > 0) {
            for (TabItem tabItem : rootTabList) {
                if (tabItem.isCollection()) {
                    Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                    // A child id missing from vidAppTabs gives null, which the null check at the
                    // top of the next call ends quietly.
                    addStackRecursive(tab, collectionStack);
                }
            }
        }
    }


    /**
     * The ok-labelled button is set as the negative button and runs
     * ConfirmAndDeleteDownloadedListener0 with paramDelete. The cancel-labelled positive button
     * uses the shared ConfirmAndDeleteDownloadedListener1 instance.
     */
    public static void confirmAndDeleteDownloaded(IParamDownload paramDelete) {
        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.would_like_to_delete_this_file)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new ConfirmAndDeleteDownloadedListener0(paramDelete))
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cancel)), ConfirmAndDeleteDownloadedListener1.INSTANCE).show();
    }

    /**
     * Takes one of three paths. With no loaded videos it only shows an error. With no connection,
     * or a non-wifi connection while the wifi-only setting is on, it queues the request through
     * prepareDownload. Otherwise it calls executeDownload at once.
     */
    public static void confirmAndStartDownload(IParamDownload paramDownload) {
        // With no videos loaded nothing is queued, so no pending request is left behind.
        if (LVATabUtilities.vidAppVideos.size() == 0) {
            ShowDialogMessage.showDialog(
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_title_download)),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_try_again_later)),
                    null
            );
            return;
        }
        if (!LVATabUtilities.isConnected()) {
            CollectionDownloader.getInstance().prepareDownload(paramDownload);
            LVATopToast.showPending();
            NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
            return;
        }
        // The request is queued before the dialog, so it stays pending whichever button is chosen.
        // Cancel shows the pending toast and listens for reconnection, while settings opens the
        // profile screen through FullScreenNavigator.
        if (SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context) && !LVATabUtilities.isConnectedWifi()) {
            CollectionDownloader.getInstance().prepareDownload(paramDownload);
            String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_title_wifi_download_only));
            String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_message_wifi_download_only));
            String negativeButton = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel));
            String positiveButton = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.settings));

            ShowDialogMessage.showDialog(
                    LVATabUtilities.mainActivity,
                    title, message,
                    (dialog, which) -> {
                        LVATopToast.showPending();
                        NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context); }, negativeButton,
                    (dialog, which) -> FullScreenNavigator.openForResult(new ProfileScreen(), "Profile", 2), positiveButton
            );
            return;
        }
        CollectionDownloader.getInstance().executeDownload(paramDownload);
    }

    /**
     * Adds the root id before descending, so the set always holds at least the root.
     * Sub-collections missing from vidAppTabs are skipped, and the set drops duplicates when one
     * collection is reachable from several parents. Unlike addStackRecursive, it ignores status
     * and whether a collection is downloadable.
     */
    private static void getAllCollectionIdsRecursive(Tab rootCollection, Set<String> totalIds) {
        totalIds.add(rootCollection.getTabId());
        if (rootCollection.hasChildren()) {
            List<TabItem> tabItems = rootCollection.getItemList();
            for (TabItem tabItem : tabItems) {
                if (tabItem.isCollection()) {
                    Tab collection = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                    if (collection != null) {
                        getAllCollectionIdsRecursive(collection, totalIds);
                    }
                }
            }
        }
    }

    /**
     * Returns null rather than an empty set when no roots are stored, so callers must check for
     * null.
     */
    public static Set<String> getAllPendingCollectionIds() {
        Map<String, ?> rootCollections = DownloadSharePreferences.getInstance().getAllRootDownloadedCollection();
        if (rootCollections != null && rootCollections.size() > 0) {
            return rootCollections.keySet();
        }
        return null;
    }

    /**
     * Collects, at any depth, only ids of items that resolve to an existing video. Collection ids
     * are not added, and items that are neither a known collection nor a known video are dropped.
     */
    private static void getAllVideoIdsRecursive(Tab rootCollection, Set<String> totalIds) {
        if (rootCollection.hasChildren()) {
            List<TabItem> tabItems = rootCollection.getItemList();
            for (TabItem tabItem : tabItems) {
                if (tabItem.isCollection()) {
                    Tab collection = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                    if (collection != null) {
                        getAllVideoIdsRecursive(collection, totalIds);
                    }
                    continue;
                }

                Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                if (video != null) {
                    totalIds.add(tabItem.getChildId());
                }
            }
        }
    }

    /**
     * Returns the stack for the first stored root whose status is "waiting", in the key set's
     * iteration order, so later waiting roots are left for a later call. Roots missing from
     * vidAppTabs are skipped. The result is null when no roots are stored or none is waiting.
     */
    public static Stack<String> getCollectionReadyForDownload() {
        Stack<String> collectionStack = new Stack<>();
        Map<String, ?> rootCollections = DownloadSharePreferences.getInstance().getAllRootDownloadedCollection();
        if (rootCollections == null || rootCollections.size() <= 0) {
            return null;
        }
        Set<String> rootCollectionIds = rootCollections.keySet();
        for (String downloadId : rootCollectionIds) {
            Tab tab = LVATabUtilities.vidAppTabs.get(downloadId);
            if (tab != null) {
                String status = DownloadSharePreferences.getInstance().getStatusCollection(tab.getTabId());
                if (status.equals("waiting")) {
                    addStackRecursive(tab, collectionStack);
                    return collectionStack;
                }
            }
        }
        return null;
    }

    /**
     * Starts from every collection and video id under deletableCollection, then subtracts the ids
     * that other stored roots also cover, so shared ids are not returned for deletion.
     */
    public static DeleteDownloadInfo getDeletableCollectionIds(Tab deletableCollection, Map<String, ?> rootDownloadCollectionIds) {
        Set<String> deletableCollectionIds = new HashSet<>();
        getAllCollectionIdsRecursive(deletableCollection, deletableCollectionIds);

        Set<String> deletableVideoIds = new HashSet<>();
        getAllVideoIdsRecursive(deletableCollection, deletableVideoIds);

        if (deletableCollectionIds.size() == 0) {
            return new DeleteDownloadInfo(deletableCollectionIds, deletableVideoIds);
        }

        // With no stored roots there is nothing to subtract, so the full sets are returned.
        if (rootDownloadCollectionIds == null || rootDownloadCollectionIds.size() <= 0) {
            return new DeleteDownloadInfo(deletableCollectionIds, deletableVideoIds);
        }

        Set<String> rootCollectionDownloadIds = rootDownloadCollectionIds.keySet();
        // canDelete exempts only the first root whose tree contains the deletable collection's
        // download id from subtraction. Example: if roots R1 and R2 both contain that id, R1 is
        // skipped but R2's ids are still subtracted, and any root not containing it is always
        // subtracted.
        boolean canDelete = true;
        for (String downloadId : rootCollectionDownloadIds) {
            if (TextUtils.isEmpty(downloadId)) {
                continue;
            }
            Tab tab = LVATabUtilities.vidAppTabs.get(downloadId);
            if (null == tab) {
                continue;
            }
            Set<String> rootCollectionDownloadedIds = new HashSet<>();
            getAllCollectionIdsRecursive(tab, rootCollectionDownloadedIds);

            Set<String> videoIds = new HashSet<>();
            getAllVideoIdsRecursive(tab, videoIds);

            if (rootCollectionDownloadedIds.size() <= 0) {
                continue;
            }
            if (rootCollectionDownloadedIds.contains(deletableCollection.getDownloadId()) && canDelete) {
                canDelete = false;
                continue;
            }
            deletableCollectionIds.removeAll(rootCollectionDownloadedIds);

            if (videoIds.size() > 0) {
                deletableVideoIds.removeAll(videoIds);
            }
        }
        return new DeleteDownloadInfo(deletableCollectionIds, deletableVideoIds);
    }

    /**
     * Counts a tab's resources plus each item that resolves to a known video, recursing only into
     * sub-collections that isDownloadableCollection accepts, and returns 0 for null. Example: two
     * resources, three video items and one downloadable child holding one resource give 2 + 3 + 1
     * = 6.
     */
    public static int getNumberItemTab(Tab tab) {
        if (tab == null) {
            return 0;
        }
        int total = 0;

        if (tab.hasResources()) {
            List<Resource> resources = tab.getResources();
            total = total + resources.size();
        }

        if (tab.hasChildren()) {
            List<TabItem> tabItems = tab.getItemList();
            for (TabItem tabItem : tabItems) {
                if (tabItem.isCollection()) {
                    Tab collection = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                    if (collection != null && isDownloadableCollection(collection)) {
                        total = total + getNumberItemTab(collection);
                    }
                    continue;
                }
                Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                if (null != video) {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * True only when the tab is non-null, its template id is neither excluded value, and it has
     * child items or resources. getTemplateId must not return null here, since equals is called on
     * it.
     */
    public static boolean isDownloadableCollection(Tab tab) {
        // Unable to download
        if (tab == null) {
            return false;
        }
        if (tab.getTemplateId().equals("25")) {
            return false;
        }
        if (tab.getTemplateId().equals("23")) {
            return false;
        }

        return tab.hasChildren() || tab.hasResources();
    }

    /**
     * Maps the stored status: "waiting" gives DOWNLOADING, "downloaded" gives DOWNLOADED, and an
     * empty or any other value gives PENDING.
     */
    private static DownloadStatus isDownloadedCollection(Tab tab) {
        String status = DownloadSharePreferences.getInstance().getStatusCollection(tab.getTabId());
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "waiting":
                    return DownloadStatus.DOWNLOADING;
                case "downloaded":
                    return DownloadStatus.DOWNLOADED;
            }
        }
        return DownloadStatus.PENDING;
    }

    /**
     * Treats a null or non-downloadable collection as DOWNLOADED, so it never holds a parent back.
     * A collection that is not itself DOWNLOADED reports its own status. Otherwise only a
     * DOWNLOADING descendant changes the result. Example: a "downloaded" parent with a "waiting"
     * child gives DOWNLOADING, but if that child had no status (PENDING), the parent still reports
     * DOWNLOADED.
     */
    public static DownloadStatus isDownloadedCollectionRecursive(Tab collection) {
        if (collection == null || !isDownloadableCollection(collection)) {
            return DownloadStatus.DOWNLOADED;
        }
        DownloadStatus status = isDownloadedCollection(collection);
        if (!status.equals(DownloadStatus.DOWNLOADED)) {
            return status;
        }

        List<TabItem> tabItems = collection.getItemList();
        for (TabItem tabItem : tabItems) {
            if (tabItem.isCollection()) {
                Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                DownloadStatus downloadStatus = isDownloadedCollectionRecursive(tab);
                if (downloadStatus == DownloadStatus.DOWNLOADING) {
                    return DownloadStatus.DOWNLOADING;
                }
            }
        }
        return DownloadStatus.DOWNLOADED;
    }
}
