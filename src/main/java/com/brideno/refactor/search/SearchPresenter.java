/*
 * Searches the in-memory tab and video maps held by LVATabUtilities for a text query and turns
 * each match into a TabItem for the search screen. The one-argument returnSearchResult scans every
 * tab and video and applies visibility, thumbnail, publish and purchase filters. It then sorts
 * each group by position. The three-argument overload looks up only the given child ids and checks
 * only the text. Both return tabs first, then videos. The parse helpers are where a Tab or Video
 * becomes a TabItem, and they keep the source id in childId so it can be looked up again later.
 */
package com.brideno.refactor.search;

import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchPresenter {

    /**
     * Wraps a collection tab as a search-screen TabItem: tabId is always "SearchScreen", and
     * childId holds the tab's own id, which the child-list search later uses as the key into
     * vidAppTabs.
     */
    private TabItem parse(Tab tab) {
        TabItem tabItem = new TabItem();
        tabItem.setDataSource(tab.getDataSource());
        tabItem.setType("collection");
        tabItem.setTabId("SearchScreen");
        tabItem.setChildId(tab.getTabId());
        tabItem.setPosition(tab.getTabItemPosition());
        return tabItem;
    }

    /**
     * Same as the Tab version, but typed "video", and childId holds the video id, which is the key
     * into vidAppVideos.
     */
    private TabItem parse(Video video) {
        TabItem tabItem = new TabItem();
        tabItem.setDataSource(video.getDataSource());
        tabItem.setType("video");
        tabItem.setTabId("SearchScreen");
        tabItem.setChildId(video.getVideoId());
        tabItem.setPosition(video.getTabItemPosition());
        return tabItem;
    }

    /**
     * Global tab search: keeps collection tabs whose name contains the input, then orders them by
     * position. Subtitle and description are not searched here, unlike the child-list overload.
     */
    private List<TabItem> returnTabsSearchResult(CharSequence charInput) {
        Log.e("BRIDENO", "INPUT IS --- " + charInput);
        // Lowercasing both the query and the name makes the match case-insensitive, so "Cat" finds
        // "My cats". An empty input matches every name, because every string contains "".
        String input = charInput.toString().toLowerCase();

        String dataSource = LVATabUtilities.getDataSource();
        // For the Pivotshare data source, unpublished tabs are also allowed; for every other
        // source, isPublished must be true.
        boolean isPivotShare = dataSource.equals("Pivotshare");
        boolean isDisplayPurchasedInSearch =
                LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch")
                        .equals("1");

        List<TabItem> tabItemList = new ArrayList<>();

        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            // A tab passes only if its name matches, it is accessible in the app, it is of type
            // "collection" and it is not a section header. It also needs a thumbnail, either a
            // non-empty thumbnailSource or a non-empty thumbnails list.
            if (tab.getName().toLowerCase().contains(input)
                    && tab.isAccessibleInApp()
                    && tab.getType().equals("collection")
                    && (!TextUtils.isEmpty(tab.getThumbnailSource())
                    || !tab.getThumbnails().isEmpty())
                    && !tab.isSectionHeader()
                    && (isPivotShare || tab.isPublished())
            ) {
                //check if purchase content only --> add tab only_purchased is true
                if (isDisplayPurchasedInSearch) {
                    // When the OnlyDisplayPurchasedContentInSearch property is "1", a tab that
                    // passed the filters is still dropped unless it is purchased.
                    if (tab.isPurchased()) {
                        tabItemList.add(parse(tab));
                    }
                } else {
                    tabItemList.add(parse(tab));
                }
            }
        }

        // Sorts ascending by position read as an Integer; if that read throws, the item counts as
        // 0. For example, positions "3", "x" and "1" become 3, 0 and 1, giving the order x, 1, 3.
        // Collections.sort is stable, so equal positions keep the map's iteration order.
        if (tabItemList.size() != 0)
            Collections.sort(tabItemList, new Comparator<TabItem>() {
                public int compare(TabItem c1, TabItem c2) {
                    Integer t1 = 0;
                    try {
                        t1 = Integer.valueOf(c1.getPosition());
                    } catch (Exception e) {
                        t1 = 0;
                    }

                    Integer t2 = 0;
                    try {
                        t2 = Integer.valueOf(c2.getPosition());
                    } catch (Exception e) {
                        t2 = 0;
                    }
                    Log.e("sort", "compare: tab " + t1 + " - " + t2);
                    return t1.compareTo(t2);
                }
            });
        return tabItemList;
    }

    /**
     * Searches only the listed child tabs, matching name, subtitle or description. There is no
     * accessibility, thumbnail, publish or purchase filter, and no sorting, so results follow the
     * input list's order.
     */
    private List<TabItem> returnTabsSearchResult(List<TabItem> childTabsId, CharSequence charInput) {
        if (childTabsId.isEmpty()) {
            return new ArrayList<>();
        }
        String input = charInput.toString().toLowerCase();
        List<TabItem> tabItems = new ArrayList<>();
        for (TabItem tab : childTabsId) {
            // An id with no entry in vidAppTabs is skipped silently rather than failing.
            Tab t = LVATabUtilities.vidAppTabs.get(tab.getChildId());
            if (t != null) {
                String tabName = t.getName().toLowerCase();
                // A null subtitle or description is treated as "", which can only match an empty
                // query.
                String tabSubtitle = t.getSubtitle() == null ? "" : t.getSubtitle().toLowerCase();
                String tabDescription = t.getDescription() == null ? "" : t.getDescription().toLowerCase();
                if (tabName.contains(input) || tabSubtitle.contains(input) || tabDescription.contains(input)) {
                    tabItems.add(parse(t));
                }
            }
        }
        return tabItems;
    }

    /**
     * Global video search: matches title, subtitle or description. It applies the same
     * accessibility, thumbnail, section-header and purchase filters as the tab search, but has no
     * type or publish check.
     */
    private List<TabItem> returnVideoSearchResult(CharSequence charInput) {
        List<TabItem> videoItemList = new ArrayList<>();
        Log.e("BRIDENO", "INPUT IS --- " + charInput);
        String input = charInput.toString().toLowerCase();

        boolean isDisplayPurchasedInSearch =
                LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch")
                        .equals("1");

        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            String videoTitle = video.getTitle().toLowerCase();
            String videoSubtitle = video.getSubtitle() == null ? "" : video.getSubtitle().toLowerCase();
            String videoDescription = video.getDescription() == null ? "" : video.getDescription().toLowerCase();
            if ((videoTitle.contains(input) || videoSubtitle.contains(input) || videoDescription.contains(input))
                    && video.isAccessibleInApp()
                    && (!TextUtils.isEmpty(video.getThumbnailSource())
                    || !video.getThumbnails().isEmpty())
                    && !video.isSectionHeader()) {
                //check if purchase content only --> add tab only_purchased is true
                if (isDisplayPurchasedInSearch) {
                    if (video.isPurchased()) {
                        videoItemList.add(parse(video));
                    }
                } else {
                    videoItemList.add(parse(video));
                }

            }
        }

        // Same position ordering as the tab search: unreadable positions count as 0 and the sort
        // is stable.
        if (videoItemList.size() != 0)
            Collections.sort(videoItemList, new Comparator<TabItem>() {
                public int compare(TabItem c1, TabItem c2) {
                    Integer t1 = 0;
                    try {
                        t1 = Integer.valueOf(c1.getPosition());
                    } catch (Exception e) {
                        t1 = 0;
                    }

                    Integer t2 = 0;
                    try {
                        t2 = Integer.valueOf(c2.getPosition());
                    } catch (Exception e) {
                        t2 = 0;
                    }
                    Log.e("sort", "compare: video " + t1 + " - " + t2);
                    return t1.compareTo(t2);
                }
            });
        return videoItemList;
    }

    /**
     * Child-list video search: resolves each id in vidAppVideos and keeps text matches in input
     * order, with no further filtering.
     */
    private List<TabItem> returnVideoSearchResult(List<TabItem> childVideoIds, CharSequence charInput) {
        if (childVideoIds.isEmpty()) {
            return new ArrayList<>();
        }
        List<TabItem> tabItems = new ArrayList<>();
        String input = charInput.toString().toLowerCase();
        for (TabItem videoId : childVideoIds) {
            Video video = LVATabUtilities.vidAppVideos.get(videoId.getChildId());
            if (video != null) {
                String videoTitle = video.getTitle().toLowerCase();
                String videoSubtitle = video.getSubtitle() == null ? "" : video.getSubtitle().toLowerCase();
                String videoDescription = video.getDescription() == null ? "" : video.getDescription().toLowerCase();
                if (videoTitle.contains(input) || videoSubtitle.contains(input) || videoDescription.contains(input)) {
                    tabItems.add(parse(video));
                }
            }
        }
        return tabItems;
    }

    /**
     * Full search: the list returned from returnTabsSearchResult is extended in place, so tabs
     * come before videos. Each group keeps its own position order.
     */
    public List<TabItem> returnSearchResult(CharSequence charInput) {
        List<TabItem> videoItemList = returnVideoSearchResult(charInput);
        List<TabItem> tabItemList = returnTabsSearchResult(charInput);
        tabItemList.addAll(videoItemList);
        return tabItemList;
    }

    /**
     * Scoped search over given child ids. The order is again tabs first, then videos, each in the
     * order of its input list.
     */
    public List<TabItem> returnSearchResult(List<TabItem> childVideoIds, List<TabItem> childTabsId, CharSequence charInput) {
        List<TabItem> videoItemList = returnVideoSearchResult(childVideoIds, charInput);
        List<TabItem> tabItemList = returnTabsSearchResult(childTabsId, charInput);
        tabItemList.addAll(videoItemList);
        return tabItemList;
    }
}
