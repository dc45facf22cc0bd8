/*
 * Adds to the video data from CoreVideo the decisions that screens and players need. These cover
 * ordering, duration text, purchase and lock state, comment rules, watched checks against loaded
 * events, and picking which file URL to stream, play or download. App-wide switches come from
 * LVATabUtilities app properties and helper classes, and previews are looked up in the shared
 * video map by id. All file selection walks the files map through files(), so a video without
 * files gives "" or an empty list rather than failing. As a download item it is keyed by its video
 * id and plays its download file URL.
 */
package com.brideno.core;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.event.Event;
import com.brideno.helper.Config;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.data.DataDownloadType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A video, or a PDF, audio or post item served in the video list.
 */
public class Video extends CoreVideo {

    /**
     * Orders by the position in the API's video list.
     */
    @Override
    public int compareTo(Video other) {
        // Uses this video's position in the list, parsed as in TabItem, so a missing or
        // non-numeric position sorts as 0.
        return TabItem.comparePositions(getTabItemPosition(), other.getTabItemPosition());
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on; "" when not a number.
     */
    static String formatSeconds(String seconds) {
        long total;
        try {
            total = Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            return "";
        }
        // For example, "3725" gives 1 hour, 2 minutes and 5 seconds, so "01:02:05", and "125"
        // gives "02:05". Hours are not capped, so 360000 gives "100:00:00".
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        String minutesAndSeconds = String.format("%02d:%02d", minutes, total % 60);
        return hours == 0 ? minutesAndSeconds : String.format("%02d:", hours) + minutesAndSeconds;
    }

    /**
     * The app property LockVideoDetailsScreen is "1": locked content prompts for premium access.
     */
    public static boolean isLockVideoDetailScreenProperty() {
        // Written as "1".equals(...), so a missing property gives false instead of throwing;
        // commentsShown reads its property the same way.
        return "1".equals(LVATabUtilities.getAppProperty("LockVideoDetailsScreen"));
    }

    /**
     * The app property ShowComments is "1".
     */
    static boolean commentsShown() {
        return "1".equals(LVATabUtilities.getAppProperty("ShowComments"));
    }

    /**
     * Signed-in users write comments, except on Kajabi, whose comments are written on its website.
     */
    static boolean commentsWritable() {
        return commentsShown() && Utilities.userIsSignedIn() && !"Kajabi".equals(LVATabUtilities.getDataSource());
    }

    @Override
    public boolean isPurchased() {
        // Always checked under the "video" type, whatever this item's own type is.
        return Utilities.isItemPurchased("video", getVideoId());
    }

    public boolean isUnlocked() {
        // Only a purchase unlocks a video here; the lock flag behind isLockScreen is a separate
        // setting.
        return isPurchased();
    }

    public boolean isLockScreen() {
        return isLockVideoDetailScreenProperty();
    }

    public ArrayList<String> getBundleOptions() {
        return Utilities.itemBundleOptions("video", getVideoId());
    }

    @Override
    public boolean isSectionHeader() {
        return getType().equalsIgnoreCase("sectionheader");
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public boolean isMainTab() {
        return false;
    }

    /**
     * DurationSeconds as a number; -1 when unknown.
     */
    @Override
    public int getDuration() {
        try {
            // A null, empty or non-integer DurationSeconds gives -1; for example, "90.5" does not
            // parse as an int.
            return Integer.parseInt(getDurationSeconds());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getVideoEntryTimeText() {
        // Reads the same DurationSeconds string as getDuration, so a value that does not parse
        // shows as "".
        return formatSeconds(getDurationSeconds());
    }

    @Override
    public String getThumbnailURI(String size) {
        String thumbnail = getThumbnails() != null ? getThumbnails().get(size) : null;
        return Config.getThumbnailURI(TextUtils.isEmpty(thumbnail) ? getThumbnailSource() : thumbnail);
    }

    public boolean isPdfFile() {
        // Matches the extension in any case, so "Guide.PDF" counts. getOriginalFilename() must not
        // be null. TabItem.isPdfType checks the type instead of the file name.
        return getOriginalFilename().toLowerCase().endsWith(".pdf");
    }

    /**
     * A post is text only.
     */
    public boolean isPlayable() {
        // An exact, case-sensitive match, so only the type "post" is unplayable.
        return !getType().equals("post");
    }

    public Video getPreviewVideo() {
        return LVATabUtilities.vidAppVideos.get(getPreviewVideoId());
    }

    public boolean hasPreviewVideo() {
        return getPreviewVideo() != null;
    }

    public boolean hasComments() {
        return commentsShown();
    }

    @Override
    public boolean canWriteComments() {
        return commentsWritable();
    }

    public boolean shouldShowMoreOptions() {
        return ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()
                || ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()
                || ConditionUsingFeature.isShowSidebarDownloads();
    }

    /**
     * This video is the item the watchlist or favourites entry names.
     */
    public boolean isCheck(BrowseResponse browseResponse) {
        return WatchlistAndFavoriteHelper.getItem(browseResponse) == this;
    }

    public boolean isVideosCanOnlyBeCompletedOnce() {
        return GetPropertiesApp.isVideosCanOnlyBeCompletedOnce();
    }

    public boolean isWatchedAnytime(List<Event> events) {
        return hasWatchedEvent(events, "");
    }

    /**
     * A "watched" event of today is among the events of the month loaded for the calendar.
     */
    public boolean isWatchedToday() {
        // Only events already loaded into currentMonthEvents are checked, with today's date in
        // yyyy-MM-dd form as the prefix. If no events are loaded, the answer is false.
        return hasWatchedEvent(LVATabUtilities.currentMonthEvents, DateFormat.format("yyyy-MM-dd", new Date()).toString());
    }

    /**
     * An empty prefix matches every date, which is how isWatchedAnytime ignores the day. The
     * event's item id is compared as a string, so it must print exactly as the video id does.
     */
    private boolean hasWatchedEvent(List<Event> events, String datePrefix) {
        if (events == null) {
            return false;
        }
        for (Event event : events) {
            if ("watched".equalsIgnoreCase(event.getEventType())
                    && String.valueOf(event.getItemId()).equals(getVideoId())
                    && event.getEventDate() != null && event.getEventDate().startsWith(datePrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The resources without zip archives, in their order; null when the video has none.
     */
    public List<Resource> getResourcesWithoutZipType() {
        if (getResources() == null) {
            return null;
        }
        List<Resource> resources = new ArrayList<>();
        for (Resource resource : getResources()) {
            // The type is compared case-insensitively, so "ZIP" is dropped too. A resource with a
            // null type would throw here.
            if (!resource.getType().equalsIgnoreCase("zip")) {
                resources.add(resource);
            }
        }
        return resources;
    }

    public Resource getResourceFromId(String resourceId) {
        return Tab.findResource(getResources(), resourceId);
    }

    private Collection<File> files() {
        // A missing files map becomes an empty list, so every loop below runs without a null
        // check.
        return getFiles() != null ? getFiles().values() : Collections.<File>emptyList();
    }

    /**
     * The subtitle files: those with a language code.
     */
    public List<File> getSubtitleFile() {
        List<File> subtitles = new ArrayList<>();
        for (File file : files()) {
            if (!TextUtils.isEmpty(file.getLanguageCode())) {
                subtitles.add(file);
            }
        }
        return subtitles;
    }

    /**
     * The HLS stream (an .m3u8 file), or "".
     */
    public String getHlsFileUrl() {
        for (File file : files()) {
            // The first match in the map's iteration order wins.
            if (file.getUrl().contains(".m3u8")) {
                return file.getUrl();
            }
        }
        return "";
    }

    /**
     * Low definition: the best file below 480 lines, or "".
     */
    public String getLDFileUrl() {
        return getBestFileUrl(0, 480);
    }

    /**
     * Standard definition: the best file from 480 up to 720 lines, or "".
     */
    public String getSDFileUrl() {
        return getBestFileUrl(480, 720);
    }

    /**
     * High definition: the best file from 720 lines up, or "".
     */
    public String getHDFileUrl() {
        return getBestFileUrl(720, Integer.MAX_VALUE);
    }

    /**
     * Each range includes its minimum and excludes its maximum, so a file falls into only one of
     * LD, SD and HD. For example, files of 360, 480 and 720 lines give LD 360, SD 480 and HD 720.
     * With 480 and 576, SD picks 576. When two files have the same resolution, the first one seen
     * is kept.
     */
    private String getBestFileUrl(int minResolution, int maxResolution) {
        File best = null;
        for (File file : files()) {
            int resolution = file.getResolution();
            if (resolution >= minResolution && resolution < maxResolution
                    && (best == null || resolution > best.getResolution())) {
                best = file;
            }
        }
        return best != null ? best.getUrl() : "";
    }

    /**
     * The file of the default download quality; for a video with no such file (a PDF or audio
     * item), its first file that is not a subtitle. "" when there is none.
     */
    public String getDownloadFileUrl() {
        // DownloadHelper makes the quality choice from the default download setting. The fallback
        // loop runs only when that choice returns null.
        File file = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(files());
        if (file == null) {
            for (File each : files()) {
                // Subtitle files carry a language code, so they are skipped.
                if (TextUtils.isEmpty(each.getLanguageCode())) {
                    file = each;
                    break;
                }
            }
        }
        return file != null ? file.getDownloadFileUrl() : "";
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.VIDEO;
    }

    @Override
    public String getDownloadId() {
        // The download id and the parent id are both the video id.
        return getVideoId();
    }

    @Override
    public String getParentId() {
        return getVideoId();
    }

    @Override
    public String getUrlPlay() {
        return getDownloadFileUrl();
    }
}
