/*
 * Filters lists of tab items by duration and by tag, and turns tabs, videos, resources and audio
 * download entries into WritableMap structures for React Native. Lookups go through the shared
 * LVATabUtilities.vidAppVideos and vidAppTabs maps, keyed by child id, so results depend on those
 * maps being filled first. The filters build new lists and do not modify their input. The tab and
 * video converters return null when the tab or video is missing. When isRoot is true, getTab
 * expands one level by replacing each child entry with that child's full video or tab map.
 */
package com.brideno.react.nativeModule;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeComponentHelper {

    /**
     * Keeps items whose child id is in the video map and whose duration in seconds, parsed as an
     * integer, lies between min and max inclusive. A duration string that fails to parse counts as
     * 0. With min 0 and max 60, such an item is kept. With min 1, it is dropped. Items whose video
     * is missing or has a null duration are always dropped.
     */
    public static List<TabItem> filterDurationKey(List<TabItem> currentVideos, int min, int max) {
        List<TabItem> videosFiltered = new ArrayList<>();
        for (TabItem item : currentVideos) {
            Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
            if (video != null && video.getDurationSeconds() != null) {
                int duration = 0;
                try {
                    duration = Integer.parseInt(video.getDurationSeconds());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (duration >= min && duration <= max) videosFiltered.add(item);
            }
        }
        return videosFiltered;
    }

    /**
     * Each selected key is a map with a Tag entry and, in grouped mode, a Category entry.
     * Depending on the feature flag, tags are either matched in one pass, where any tag is enough,
     * or grouped by category, with the categories intersected. If no tags are collected, the
     * result is an empty list, not the input.
     */
    public static List<TabItem> filterSelectedKey(List<TabItem> currentVideos, ReadableArray selectedKeys) {
        List<TabItem> videosFiltered = new ArrayList<>();
        if (ConditionUsingFeature.allowFilterMatchAllTagsSelected()) {
            // collect all selected tags
            List<String> listTag = new ArrayList<>();
            for (int count = 0; count < selectedKeys.size(); count++) {
                ReadableMap selectedKey = selectedKeys.getMap(count);
                if (selectedKey != null)
                    listTag.add(selectedKey.getString("Tag"));
            }
            if (!listTag.isEmpty()) {
                videosFiltered = filterTagKey(currentVideos, listTag);
            }
        } else {
            // group selected tags by category, then narrow the result category by category
            Map<String, List<String>> mapTag = new HashMap<>();
            for (int count = 0; count < selectedKeys.size(); count++) {
                ReadableMap selectedKey = selectedKeys.getMap(count);
                if (selectedKey != null) {
                    // Scanning the keys means that in this mode an entry with no Category key, or
                    // an empty category, adds nothing at all.
                    ReadableMapKeySetIterator it = selectedKey.keySetIterator();
                    while (it.hasNextKey()) {
                        String key = it.nextKey();
                        if (key.equals("Category")) {
                            String category = selectedKey.getString(key);
                            if (!TextUtils.isEmpty(category)) {
                                // Tags that share a category collect in one list. For example, two
                                // Style entries give Style mapped to both of their tags.
                                List<String> listTag = mapTag.get(category);
                                if (listTag == null)
                                    listTag = new ArrayList<>();
                                listTag.add(selectedKey.getString("Tag"));
                                mapTag.put(category, listTag);
                            }
                        }
                    }
                }
            }
            if (!mapTag.isEmpty()) {
                boolean first = true;
                // Within one category, a match on any tag keeps an item. So the final list holds
                // only items matching at least one tag from every category. For example, Style
                // with Yoga and Level with Beginner keeps only items whose tags contain both.
                for (List<String> values : mapTag.values()) {
                    if (!values.isEmpty()) {
                        // Only the first category starts from the full list; each later one narrows
                        // the result, so a category that matches nothing leaves it empty.
                        if (first)
                            videosFiltered = filterTagKey(currentVideos, values);
                        else videosFiltered = filterTagKey(videosFiltered, values);
                        first = false;
                    }
                }
            }
        }
        return videosFiltered;
    }

    /**
     * Keeps items whose tag string contains any of the given tags as a case-insensitive substring,
     * so a tag of run also matches running. Items of type video are looked up in the video map,
     * and every other type in the tab map. Items with no entry are skipped. The outer loop runs
     * over tags, so the result is ordered by the first tag each item matched and then by input
     * order. The contains check stops an item that matches several tags from being added twice.
     */
    public static List<TabItem> filterTagKey(List<TabItem> currentVideos, List<String> tag) {
        List<TabItem> videosFiltered = new ArrayList<>();
        for (String t : tag) {
            for (TabItem item : currentVideos) {
                if (item.getType().equals("video")) {
                    Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                    if (video != null && video.getTag().toLowerCase().contains(t.toLowerCase())) {
                        if (!videosFiltered.contains(item))
                            videosFiltered.add(item);
                    }
                } else {
                    Tab rTab = LVATabUtilities.vidAppTabs.get(item.getChildId());
                    if (rTab != null && rTab.getTag().toLowerCase().contains(t.toLowerCase())) {
                        if (!videosFiltered.contains(item))
                            videosFiltered.add(item);
                    }
                }
            }
        }
        return videosFiltered;
    }

    public static WritableMap getItem(IItem item) {
        return getItem(item, false);
    }

    /**
     * Chooses the converter by runtime type and returns null for anything that is neither a Tab
     * nor a Video. isRoot only affects tabs.
     */
    public static WritableMap getItem(IItem item, boolean isRoot) {
        if (item instanceof Tab) {
            return getTab((Tab) item, isRoot);
        } else if (item instanceof Video) {
            return getVideoType((Video) item);
        }
        return null;
    }

    /**
     * Maps one resource to its type, its title and its full URL.
     */
    public static WritableMap getResource(Resource resource) {
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString("Type", resource.getType());
        writableMap.putString("Title", resource.getTitle());//title
        writableMap.putString("Url", resource.getFullUrl());
        return writableMap;
    }

    /**
     * Builds the raw block for a tab. Resources and Properties are always present. They are empty
     * when the tab is null or has no resources or properties, and never null.
     */
    public static WritableMap getResource(Tab rTab) {
        WritableMap writableMap = new WritableNativeMap();

        WritableArray resourceWritableArray = new WritableNativeArray();
        if (rTab != null) {
            List<Resource> resources = rTab.getResources();
            if (resources != null && !resources.isEmpty()) {
                for (Resource resource : resources) {
                    resourceWritableArray.pushMap(getResource(resource));
                }
            }
        }

        WritableMap propertiesWritableMap = new WritableNativeMap();
        if (rTab != null) {
            Map<String, String> properties = rTab.getProperties();
            if (properties != null && !properties.isEmpty()) {
                for (String key : properties.keySet()) {
                    propertiesWritableMap.putString(key, properties.get(key));
                }
            }
        }
        writableMap.putArray("Resources", resourceWritableArray);
        writableMap.putMap("Properties", propertiesWritableMap);

        return writableMap;
    }

    /**
     * Starts from the video map for the audio item's child id. It then overrides the media URL,
     * title, item type and resource id so the entry plays as audio. If that id resolves to no
     * video, the result is null and no audio fields are written.
     */
    public static WritableMap getResource(GettingAllAudioDownloadItemUseCase.AudioTabItem audioTabItem) {
        WritableMap writableMap = getVideo(audioTabItem.getChildId());
        if (writableMap != null) {
            writableMap.putString("MediaUrl", audioTabItem.getUrlPlay());
            writableMap.putString("Title", audioTabItem.getTitle());//title
            writableMap.putString("ItemType", "audio");
            writableMap.putString("ResourceId", audioTabItem.getIdResourced());//resourceId
        }
        return writableMap;
    }

    /**
     * Each child item becomes a small entry holding its id, position, data source and type, plus a
     * rawData map with its timing, repetition and category fields. When isRoot is true, that entry
     * is replaced by the child's full video map or tab map, with the small entry attached under
     * Raw. Tabs are expanded with isRoot false, so the expansion goes only one level deep.
     * Children that cannot be resolved are left out. When isRoot is false, the small entries are
     * pushed as they are.
     */
    public static WritableMap getTab(Tab rTab, boolean isRoot) {
        WritableMap writableMap = new WritableNativeMap();
        if (rTab != null) {
            WritableArray writableArray = new WritableNativeArray();
            for (TabItem item : rTab.getItemList()) {
                WritableMap writableTabItem = new WritableNativeMap();
                writableTabItem.putString("ChildId", item.getChildId());
                writableTabItem.putString("Position", item.getPosition());
                writableTabItem.putString("DataSource", item.getDataSource());
                writableTabItem.putString("Type", item.getType());

                WritableMap writableRawData = new WritableNativeMap();
                writableRawData.putString("ChildId", item.getChildId());
                writableRawData.putString("Position", item.getPosition());
                writableRawData.putString("DataSource", item.getDataSource());
                writableRawData.putInt("PreExerciseCountInDuration", item.getPreExerciseCountInDuration());
                writableRawData.putInt("AlottedDuration", item.getAlottedDuration());
                writableRawData.putInt("RestTime", item.getTime());
                writableRawData.putInt("IsAlternate", item.getIsAlternate());
                writableRawData.putInt("RepNumber", item.getRepNumber());
                writableRawData.putString("Category", item.getCategory());
                writableRawData.putString("SubType", item.getSubType());
                writableTabItem.putMap("rawData", writableRawData);

                if (isRoot) {
                    if (item.getType().equals("video")) {
                        WritableMap video = getVideo(item.getChildId());
                        if (video != null) {
                            video.putMap("Raw", writableTabItem);
                            writableArray.pushMap(video);
                        }
                    } else {
                        WritableMap tab = getTab(item.getChildId(), false);
                        if (tab != null) {
                            tab.putMap("Raw", writableTabItem);
                            writableArray.pushMap(tab);
                        }
                    }
                } else {
                    writableArray.pushMap(writableTabItem);
                }
            }
            // ItemId repeats the tab id, so tabs and videos share a common id key.
            writableMap.putString("TabId", rTab.getTabId());
            writableMap.putString("ItemId", rTab.getTabId());
            writableMap.putString("ItemType", rTab.getType());
            writableMap.putString("Title", rTab.getName());
            writableMap.putString("Description", rTab.getDescription());
            writableMap.putString("ThumbnailURL", rTab.getThumbnailURI("medium"));

            WritableMap thumbnails = new WritableNativeMap();
            for (Map.Entry<String, String> entry : rTab.getThumbnails().entrySet()) {
                thumbnails.putString(entry.getKey(), entry.getValue());
            }
            writableMap.putMap("Thumbnails", thumbnails);
            writableMap.putString("DataSource", rTab.getDataSource());
            writableMap.putString("TabType", rTab.getType());
            writableMap.putArray("Items", writableArray);

            // A tab is reported locked only when it needs sign-in and the user is not logged in.
            writableMap.putBoolean("IsLocked", rTab.isLockedUntilSignInTab() && !CheckoutApp.loggedIn());
            writableMap.putString("SourceId", rTab.getSourceId());
            writableMap.putString("name", "collection");

            WritableMap propertiesWritableMap = new WritableNativeMap();
            // CanFavourite is written before the tab's own properties, so a property stored under
            // the same key replaces it.
            propertiesWritableMap.putBoolean("CanFavourite", rTab.canFavorite());
            Map<String, String> properties = rTab.getProperties();
            if (properties != null && !properties.isEmpty()) {
                for (String key : properties.keySet()) {
                    propertiesWritableMap.putString(key, properties.get(key));
                }
            }
            writableMap.putMap("Properties", propertiesWritableMap);
            // raw carries the Resources and Properties block built by getResource(Tab).
            writableMap.putMap("raw", getResource(rTab));
        } else {
            return null;
        }

        return writableMap;
    }

    /**
     * Resolves the id through the shared tab map. An unknown id gives null.
     */
    public static WritableMap getTab(String tabId, boolean isRoot) {
        Tab rTab = LVATabUtilities.vidAppTabs.get(tabId);
        return getTab(rTab, isRoot);
    }

    public static WritableMap getVideo(Video video) {
        return getVideoType(video);
    }

    public static WritableMap getVideo(String videoId) {
        return getVideoType(videoId);
    }

    /**
     * Writes a fixed shape for a video. The id goes under both ItemId and VideoId. The map holds a
     * medium thumbnail plus every thumbnail size, MediaType mp4, and empty TabId and TabName.
     * IsLocked is true whenever the video is not purchased.
     */
    public static WritableMap getVideoType(Video video) {
        WritableMap writableMap = new WritableNativeMap();
        if (video != null) {
            writableMap.putString("ItemId", video.getVideoId());//videoId
            writableMap.putString("VideoId", video.getVideoId());//videoId
            writableMap.putString("Title", video.getTitle());//title
            writableMap.putString("ThumbnailURL", video.getThumbnailURI("medium"));//thumbnailURI

            WritableMap thumbnails = new WritableNativeMap();
            for (Map.Entry<String, String> entry : video.getThumbnails().entrySet()) {
                thumbnails.putString(entry.getKey(), entry.getValue());
            }
            writableMap.putMap("Thumbnails", thumbnails);
            writableMap.putString("SourceId", video.getSourceId());//sourceId
            writableMap.putString("Duration", video.getVideoEntryTimeText());
            writableMap.putString("DataSource", video.getDataSource());
            writableMap.putString("ItemType", "video");
            writableMap.putString("InstructionalVideoId", video.getInstructionalVideoId());
            writableMap.putString("Description", video.getDescription());
            writableMap.putString("DurationSeconds", video.getDurationSeconds());
            writableMap.putString("StreamURL", video.getHlsFileUrl());
            writableMap.putString("MediaType", "mp4");
            writableMap.putString("TabId", "");
            writableMap.putString("TabName", "");
            writableMap.putBoolean("IsLocked", !video.isPurchased());
        } else {
            return null;
        }

        return writableMap;
    }

    /**
     * The result is null only when neither the id itself nor the id that
     * Utilities.getVideoIdFromSourceId derives from it is in the video map.
     */
    public static WritableMap getVideoType(String videoId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            // fall back to looking the video up by its source id
            video = LVATabUtilities.vidAppVideos.get(Utilities.getVideoIdFromSourceId(videoId));
        }
        return getVideoType(video);
    }
}
