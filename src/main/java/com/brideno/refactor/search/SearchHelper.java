/*
 * Filters the global video and tab maps against a SearchParam built from a React Native bridge
 * map. getResult returns two arrays, videos then collections, each converted through
 * NativeComponentHelper. Every item must pass a visibility check, a text match and the tag filter,
 * and videos must also pass the duration check. Collections are searched only when the duration
 * range is the full 0 to 5400 seconds. getSearchParam converts the minute range to seconds, reads
 * the purchase and data-source flags, and groups the selected tags with getTabMaps.
 */
package com.brideno.refactor.search;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.react.nativeModule.NativeComponentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchHelper {

    /**
     * An empty query matches everything. Otherwise the match is a case-insensitive substring test
     * on title, subtitle or description, or any single query word found in the tag. For example,
     * "yoga flow" misses the title "Morning Flow" but matches the tag "yoga|stretch". Title,
     * subtitle and description must be non-null.
     */
    private static boolean checkMatchSearch(ISearchItem tabItem, String searchString) {
        if (TextUtils.isEmpty(searchString)) return true;

        String strSourceTitle = tabItem.getTitle().toLowerCase();
        String strSourceSubtitle = tabItem.getSubtitle().toLowerCase();
        String strSourceDescription = tabItem.getDescription().toLowerCase();
        searchString = searchString.toLowerCase();
        return (strSourceTitle.contains(searchString)
                || strSourceSubtitle.contains(searchString)
                || strSourceDescription.contains(searchString)
                || checkSearchMatchPartialOnTags(tabItem, searchString));
    }

    /**
     * Splits the query on spaces and matches if any word is a substring of the whole lowercased
     * tag string, so separators in the tag play no part.
     */
    private static boolean checkSearchMatchPartialOnTags(ISearchItem tabItem, String searchString) {
        String strSourceTag = tabItem.getTag();
        if (TextUtils.isEmpty(strSourceTag)) return false;
        strSourceTag = strSourceTag.toLowerCase();
        if (TextUtils.isEmpty(searchString)) return true;
        Set setSearchString = getSetFromString(searchString.toLowerCase(), ' ');
        if (setSearchString == null) return true;
        for (Object objString : setSearchString) {
            String strPart = (String) objString;
            if (!TextUtils.isEmpty(strPart) && strSourceTag.contains(strPart)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkSearchOnTags(ISearchItem tabItem, String searchString) {
        String strSourceTag = tabItem.getTag();
        if (TextUtils.isEmpty(strSourceTag)) return false;
        if (TextUtils.isEmpty(searchString)) return true;
        Set setSourceTags = getSetFromString(strSourceTag.toLowerCase(), '|');
        Set setSearchString = getSetFromString(searchString.toLowerCase(), ' ');
        if (setSourceTags == null) return false;
        if (setSearchString == null) return true;
        setSearchString.removeAll(setSourceTags);
        if (setSearchString.isEmpty()) return true;
        for (Object objSourceTags : setSourceTags) {
            String strTag = (String) objSourceTags;
            if (strTag.contains(" ")) {
                if (searchString.contains(strTag)) {
                    //We may need to separate
                    Set setPart2 = getSetFromString(strTag, ' ');
                    if (setPart2 != null) {
                        setSearchString.removeAll(setPart2);
                        if (setSearchString.isEmpty()) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A range of exactly 0 to 5400 seconds disables this filter for every item. Otherwise
     * collections are rejected, as are videos with duration -1. Both bounds are inclusive, so with
     * 300 to 1200 a video of 1200 passes and one of 1201 fails.
     */
    private static boolean checkValidDuration(ISearchItem tabItem, SearchParam searchParam) {
        int maxDuration = searchParam.maxDurationSeconds;
        int minDuration = searchParam.minDurationSeconds;
        if (maxDuration == 5400
                && minDuration == 0) {
            return true;
        }
        if (tabItem.isCollection()) return false;

        int intTabItemDuration = tabItem.getDuration();
        return !(intTabItemDuration == -1
                || intTabItemDuration < minDuration
                || intTabItemDuration > maxDuration);
    }

    /**
     * Collections must not be main tabs or section headers and must be accessible. They need to be
     * published only when isPivotshare is false. Videos must always be published and accessible
     * and must not be headers. Both kinds must be purchased when the purchased-only flag is set.
     */
    private static boolean checkValidInSearch(ISearchItem tabItem, SearchParam searchParam) {
        if (tabItem.isCollection()) {
            if (tabItem.isMainTab()
                    || tabItem.isSectionHeader()
                    || !tabItem.isAccessibleInApp()) return false;
            if (!searchParam.isPivotshare) {
                if (!tabItem.isPublished()) return false;
            }
            if (searchParam.isOnlyDisplayPurchasedContentInSearch) {
                if (!tabItem.isPurchased()) return false;
            }
            return true;
        } else {
            if (!tabItem.isPublished()
                    || !tabItem.isAccessibleInApp()
                    || tabItem.isSectionHeader()) return false;
            if (searchParam.isOnlyDisplayPurchasedContentInSearch) {
                if (!tabItem.isPurchased()) return false;
            }
        }
        return true;
    }

    /**
     * Each tag group must match (AND), and one tag within a group is enough (OR). With {Level:
     * [beginner, advanced], Style: [yoga]}, the tag "beginner|yoga" passes and "advanced|pilates"
     * fails. Null or empty groups are skipped, and a null map lets everything through.
     */
    private static boolean checkValidTag(ISearchItem tabItem, SearchParam searchParam) {
        Map<String, List<String>> mapTag = searchParam.mapTag;
        if (mapTag != null && !mapTag.isEmpty()) {
            for (List<String> listTag : mapTag.values()) {
                if (listTag == null || listTag.isEmpty()) continue;
                boolean isMatchOne = false;
                for (String strTag : listTag) {
                    if (checkValidTag(tabItem, strTag)) {
                        isMatchOne = true;
                        break;
                    }
                }
                if (!isMatchOne) return false;
            }
        }
        return true;
    }

    /**
     * Plain substring test, so the filter "yoga" also matches a tag containing "yogalates"; the
     * item's tag must be non-null.
     */
    private static boolean checkValidTag(ISearchItem tabItem, String tagFilter) {
        String strSourceTag = tabItem.getTag();
        return strSourceTag.toLowerCase().contains(tagFilter.toLowerCase());
    }

    public static WritableArray[] getResult(SearchParam searchParam) {
        // Returns null rather than empty arrays when either global map is missing or empty.
        if (LVATabUtilities.vidAppVideos == null
                || LVATabUtilities.vidAppVideos.isEmpty()
                || LVATabUtilities.vidAppTabs == null
                || LVATabUtilities.vidAppTabs.isEmpty()) return null;

        return new WritableArray[]{getResultFromVideo(searchParam),
                getResultFromCollection(searchParam)};
    }

    private static WritableArray getResultFromCollection(SearchParam searchParam) {
        WritableArray writableArrayTab = new WritableNativeArray();

        // Any narrowed duration range leaves the collection array empty, matching
        // checkValidDuration's rejection of collections.
        if (searchParam.maxDurationSeconds == 5400
                && searchParam.minDurationSeconds == 0) {
            for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
                if (checkValidInSearch(tab, searchParam)
                        && checkMatchSearch(tab, searchParam.searchString)
                        && checkValidTag(tab, searchParam)) {
                    WritableMap modelTab = NativeComponentHelper.getTab(tab, false);
                    // Items whose conversion returns null are left out of the result.
                    if (modelTab != null) writableArrayTab.pushMap(modelTab);
                }
            }
        }
        return writableArrayTab;
    }

    private static WritableArray getResultFromVideo(SearchParam searchParam) {
        WritableArray writableArrayVideo = new WritableNativeArray();
        for (Video videoBase : LVATabUtilities.vidAppVideos.values()) {
            if (checkValidInSearch(videoBase, searchParam)
                    && checkMatchSearch(videoBase, searchParam.searchString)
                    && checkValidDuration(videoBase, searchParam)
                    && checkValidTag(videoBase, searchParam)) {
                WritableMap videoExport = NativeComponentHelper.getVideo(videoBase);
                if (videoExport != null) writableArrayVideo.pushMap(videoExport);
            }
        }

        return writableArrayVideo;
    }

    /**
     * Returns null when the map is null, when any of range, selected or search is null, or when
     * both durations end up zero. That includes a range that does not have exactly two entries,
     * and [0, 0]. A range of [5, 20] minutes becomes 300 and 1200 seconds.
     */
    public static SearchParam getSearchParam(ReadableMap readableMap) {
        if (readableMap == null) return null;
        ReadableArray rangeMap = readableMap.getArray("range");
        ReadableArray selectedMap = readableMap.getArray("selected");
        String searchMap = readableMap.getString("search");

        if (rangeMap == null || selectedMap == null || searchMap == null) return null;

        int intMinDurationSeconds = 0;
        int intMaxDurationSeconds = 0;
        if (rangeMap.size() == 2) {
            intMinDurationSeconds = 60 * rangeMap.getInt(0);
            intMaxDurationSeconds = 60 * rangeMap.getInt(1);
        }

        if (intMinDurationSeconds == 0 && intMaxDurationSeconds == 0) return null;
        SearchParam searchParam = new SearchParam();
        searchParam.minDurationSeconds = intMinDurationSeconds;
        searchParam.maxDurationSeconds = intMaxDurationSeconds;
        // The purchased-only option is on only when the app property is exactly "1".
        searchParam.isOnlyDisplayPurchasedContentInSearch = LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch").equals("1");
        searchParam.isPivotshare = LVATabUtilities.getDataSource().equals("Pivotshare");
        searchParam.searchString = searchMap;
        searchParam.mapTag = getTabMaps(selectedMap);

        return searchParam;
    }

    /**
     * Splits on the separator, skipping runs of separators, trimming each part and dropping
     * duplicates through the set. It returns null only for empty input. For example, "yoga  flow "
     * split on spaces gives {"yoga", "flow"}: the first part closes at index 4, index 5 is
     * skipped, and the second closes at index 10.
     */
    private static Set getSetFromString(String string, char cSeparate) {
        if (TextUtils.isEmpty(string)) return null;
        int length = string.length();
        Set setGet = new HashSet<>();
        int index = 0;
        int lastPosc = -1;
        while (index < length) {
            char c = string.charAt(index);
            if (c == cSeparate) {
                if (lastPosc == -1) {
                    index++;
                } else {
                    //Process and add to list
                    String strPart = string.substring(lastPosc, index);
                    if (!TextUtils.isEmpty(strPart)) setGet.add(strPart.trim());
                    lastPosc = -1;
                    index++;
                }
            } else {
                // The final character closes the open part including itself, or forms a
                // one-character part when none is open, as with "b" in "a b".
                if (index == length - 1) {
                    // Last character starts a part of its own when no part is open
                    if (lastPosc == -1) lastPosc = index;
                    String strPart = string.substring(lastPosc);
                    if (!TextUtils.isEmpty(strPart)) setGet.add(strPart.trim());
                    lastPosc = -1;
                    index++;
                } else {
                    if (lastPosc == -1) lastPosc = index;
                    index++;
                }
            }
        }
        return setGet;
    }

    private static Map<String, List<String>> getTabMaps(ReadableArray readableArray) {

        // In match-all mode each selected tag gets its own list and key; otherwise tags are
        // grouped by their "Category". Either way null is returned when nothing was collected.
        if (ConditionUsingFeature.allowFilterMatchAllTagsSelected()) {
            // Collects every selected tag. Each tag then gets its own key,
            // FilterMatchAllTagsSelected0, FilterMatchAllTagsSelected1 and so on, so checkValidTag
            // requires all of them.
            List<String> listTagSelected = new ArrayList<>();
            for (int i = 0; i < readableArray.size(); i++) {
                ReadableMap readableMap = readableArray.getMap(i);
                if (readableMap == null) continue;
                listTagSelected.add(readableMap.getString("Tag"));
            }
            Map<String, List<String>> tagMaps = null;
            if (!listTagSelected.isEmpty()) {
                tagMaps = new HashMap<>();
                for (int i = 0; i < listTagSelected.size(); i++) {
                    List<String> listOneTag = new ArrayList<>();
                    listOneTag.add(listTagSelected.get(i));
                    tagMaps.put("FilterMatchAllTagsSelected" + i, listOneTag);
                }
                return tagMaps;
            }
        } else {
            Map<String, List<String>> tagMaps = new HashMap<>();
            for (int i = 0; i < readableArray.size(); i++) {
                ReadableMap readableMap = readableArray.getMap(i);
                if (readableMap == null) continue;
                ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
                while (iterator.hasNextKey()) {
                    String nextKey = iterator.nextKey();
                    if (nextKey.equals("Category")) {
                        String name = readableMap.getString(nextKey);
                        // Entries without a non-empty Category are skipped entirely, since the
                        // loop breaks before any tag is added.
                        if (name == null || name.length() <= 0) {
                            break;
                        }
                        // Tags sharing a Category are appended to one list, which checkValidTag
                        // treats as alternatives.
                        List<String> tagNames = tagMaps.get(name);
                        if (tagNames == null) {
                            tagNames = new ArrayList<>();
                        }
                        tagNames.add(readableMap.getString("Tag"));
                        tagMaps.put(name, tagNames);
                        // Stops at the Category key, so the remaining keys of the entry are not
                        // read.
                        break;
                    }
                }
            }
            if (!tagMaps.isEmpty()) return tagMaps;
        }

        return null;
    }

}
