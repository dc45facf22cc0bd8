/*
 * Adds to the tab data from CoreTab the decisions that screens need: which entries to show and in
 * what order, what its string properties switch on, and how it is purchased, favourited, commented
 * on or downloaded. Most checks read properties through isProperty, or read app-wide settings
 * through Video, Utilities and ConditionUsingFeature, so their results follow those sources.
 * Entries, videos and previews are not held here; they are looked up by id in the shared
 * LVATabUtilities maps. As a download item it reports itself as a collection keyed by its tab id.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.Config;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A tab or collection: a main tab of the app or a list of videos and sub-collections. Its
 * behaviour comes from its template and its Properties.
 */
public class Tab extends CoreTab implements IParamDownload {

    /**
     * Starts at Integer.MAX_VALUE, so no entry is cut off until a numeric limit is set.
     */
    private int modularViewDisplayLimit = Integer.MAX_VALUE;

    /**
     * Linear search by resource id, also used by Video. It returns the first match, or null when
     * the list is null or nothing matches. Each resource's id must be non-null, because equals is
     * called on it.
     */
    static Resource findResource(List<Resource> resources, String resourceId) {
        if (resources != null) {
            for (Resource resource : resources) {
                if (resource.getResourceId().equals(resourceId)) {
                    return resource;
                }
            }
        }
        return null;
    }

    /**
     * The stored value is compared with equalsIgnoreCase. A missing key gives null, which counts
     * as no match, so absent properties read as off. getProperties() itself must not be null.
     */
    private boolean isProperty(String key, String value) {
        return value.equalsIgnoreCase(getProperties().get(key));
    }

    /**
     * The entries in position order. A tab that only displays purchased content lists only the
     * purchased entries.
     */
    public List<TabItem> getItemList() {
        // A fresh list is filled from the map's values, so sorting it leaves the map untouched.
        List<TabItem> items = new ArrayList<>();
        if (getTabItems() != null) {
            for (TabItem item : getTabItems().values()) {
                // With the purchased-only filter off, every entry passes. With it on, each entry's
                // own purchase check decides.
                if (!isOnlyDisplayPurchasedContent() || item.isPurchased()) {
                    items.add(item);
                }
            }
        }
        // Sorts with TabItem.compareTo by numeric position, counting non-numbers as 0. For
        // example, positions "10", "2", "x" come out as "x", "2", "10".
        Collections.sort(items);
        return items;
    }

    public boolean hasChildren() {
        return getTabItems() != null && !getTabItems().isEmpty();
    }

    /**
     * One of this tab's entries points at the given video, tab or collection id.
     */
    public boolean containsChildId(String childId) {
        return getTabItems() != null && getTabItems().containsKey(childId);
    }

    @Override
    public boolean isPurchased() {
        // Purchase state is looked up by this tab's type and tab id, the same way TabItem uses its
        // child id.
        return Utilities.isItemPurchased(getType(), getTabId());
    }

    @Override
    public boolean isPurchasable() {
        return Utilities.isItemPurchasable(getType(), getTabId());
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public boolean isMainTab() {
        // Only the exact string "1" counts, and getIsMainTab() must not be null.
        return getIsMainTab().equals("1");
    }

    @Override
    public boolean isSectionHeader() {
        return getType().equalsIgnoreCase("sectionheader");
    }

    /**
     * A collection has no duration of its own.
     */
    @Override
    public int getDuration() {
        return -1;
    }

    @Override
    public String getThumbnailURI(String size) {
        // A missing thumbnail map, or an empty entry for this size, falls back to the thumbnail
        // source. Either way, Config.getThumbnailURI builds the final URI.
        String thumbnail = getThumbnails() != null ? getThumbnails().get(size) : null;
        return Config.getThumbnailURI(TextUtils.isEmpty(thumbnail) ? getThumbnailSource() : thumbnail);
    }

    /**
     * The tab that collects the videos published today (property AutoCollectionPublishedDate).
     */
    public boolean isTodayTab() {
        return isProperty("AutoCollectionPublishedDate", "today");
    }

    /**
     * The today tab collects daily videos: its AutoCollectionTag names "daily".
     */
    public boolean checkDailyVideoContainsInAutoCollectionTag() {
        String tag = getProperties().get("AutoCollectionTag");
        // The tag is lower-cased before the search, so "Daily" or "DAILY-MIX" also match. A
        // missing tag gives false.
        return tag != null && tag.toLowerCase().contains("daily");
    }

    /**
     * A web page tab opened in the browser (TabType "browser"); it goes last in the tab bar.
     */
    public boolean isBrowerWebTab() {
        return isProperty("TabType", "browser");
    }

    public boolean isModular() {
        // An exact string match on the template id, which must not be null.
        return getTemplateId().equals("30");
    }

    /**
     * The "Overview Workout" template, whose entries show in a description dropdown list.
     */
    public boolean isDetailsDescriptionDropdownAdapter() {
        return getTemplateId().equals("25");
    }

    public boolean isLockedUntilSignInTab() {
        return Utilities.tabIsLockedUntilSignIn(this);
    }

    public boolean isLockScreen() {
        // Reads the same app-wide lock flag as Video; nothing about this tab changes the answer.
        return Video.isLockVideoDetailScreenProperty();
    }

    public boolean isOnlyDisplayPurchasedContent() {
        return isProperty("OnlyDisplayPurchasedContent", "1");
    }

    public boolean displaySearch() {
        return isProperty("NavBarSearchView", "1");
    }

    public boolean displayFilter() {
        return isProperty("NavBarFilterView", "1");
    }

    public boolean displayNotification() {
        return isProperty("NavBarNotificationView", "1");
    }

    /**
     * A collection may be a favourite when favourites are on; main tabs may not.
     */
    public boolean canFavorite() {
        return ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen() && !isMainTab();
    }

    public boolean shouldShowMoreOptions() {
        // True when any one of favourite, watchlist or downloads applies. Unlike in Video, the
        // favourite part also excludes main tabs, through canFavorite.
        return canFavorite() || ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()
                || ConditionUsingFeature.isShowSidebarDownloads();
    }

    public boolean hasAboutTab() {
        return !TextUtils.isEmpty(getDescription());
    }

    public boolean hasResources() {
        return getResources() != null && !getResources().isEmpty();
    }

    public boolean hasComments() {
        // Showing and writing comments are app-wide settings read through Video, not settings of
        // this tab.
        return Video.commentsShown();
    }

    @Override
    public boolean canWriteComments() {
        return Video.commentsWritable();
    }

    public Resource getResourceFromId(String resourceId) {
        return findResource(getResources(), resourceId);
    }

    public Video getPreviewVideo() {
        // Null when the preview id is not in the shared video map.
        return LVATabUtilities.vidAppVideos.get(getPreviewVideoId());
    }

    public boolean isCheck(BrowseResponse browseResponse) {
        // Compares identity, not equality: true only when the helper returns this very instance,
        // so another Tab object with the same id does not count.
        return WatchlistAndFavoriteHelper.getItem(browseResponse) == this;
    }

    /**
     * Entries shown before "show more" in a modular tab; all when the API gives no number.
     */
    public int getModularViewDisplayLimit() {
        return modularViewDisplayLimit;
    }

    public void setModularViewDisplayLimit(String limit) {
        try {
            // A null, empty or non-numeric value such as "ten" resets to no limit. "0" or a
            // negative number is kept as given.
            modularViewDisplayLimit = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            modularViewDisplayLimit = Integer.MAX_VALUE;
        }
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.COLLECTION;
    }

    @Override
    public String getDownloadId() {
        // The download id and the parent id are both the tab id, and a collection has no play URL.
        return getTabId();
    }

    @Override
    public String getParentId() {
        return getTabId();
    }

    @Override
    public String getUrlPlay() {
        return "";
    }
}
