/*
 * Decides whether a video belongs in the today tab and, if so, adds a TabItem for it. The
 * constructor records midnight of the current day and keeps the "today" tab only when
 * checkDailyVideoContainsInAutoCollectionTag passes. setupTodayTabItem parses the upload time,
 * requires a group containing "daily" and a time after that midnight, then adds the item and
 * stores the parsed date on the video.
 */
package com.brideno.refactor.todayTab;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TodayVideoHandler {

    private final String FORMAT_DAY_SOURCE_DATE_UPDATE = "yyyy-MM-dd HH:mm:ss";
    private final SimpleDateFormat simpleDataFolmat = new SimpleDateFormat(FORMAT_DAY_SOURCE_DATE_UPDATE, Locale.getDefault());
    private Tab tab;
    /**
     * Fixed at construction; a handler kept past midnight still compares against the earlier day.
     */
    private Calendar currentCalendar;

    public TodayVideoHandler() {
        Tab defaultTab = LVATabUtilities.vidAppTabs.get("today");
        Date today = new Date();
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(today);
        if (defaultTab != null) {
            // Looks the tab up again by the default tab's own id before checking its daily videos.
            Tab todayTab = LVATabUtilities.vidAppTabs.get(defaultTab.getTabId());
            // check contain item videos in daily video
            if (todayTab != null && todayTab.checkDailyVideoContainsInAutoCollectionTag()) {
                tab = todayTab;
            }
        }
    }

    private Calendar getSourceDateUploaded(String sourceDate) {
        Calendar calendar;
        try {
            Date date = simpleDataFolmat.parse(sourceDate);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return calendar;
    }

    private boolean isSourceDateUploadedTodayOrAfterToday(Calendar sourceDateUploaded) {
        Date SourceDateUploadedDate = sourceDateUploaded.getTime();
        long dateFromPublishServer = SourceDateUploadedDate.getTime();

        Date currentDate = currentCalendar.getTime();
        long currentTime = currentDate.getTime();

        long diffDateTime = dateFromPublishServer - currentTime;

        // Strictly positive only: with the snapshot at 00:00:00 today, an upload at 09:30:00 today
        // is included, while one at 23:00:00 yesterday gives a negative difference and is left
        // out.
        return diffDateTime > 0;
    }

    public void setupTodayTabItem(String groupWeb, String sourceDataUpdate, Video video) {
        //skip handle if tab null
        if (tab == null || groupWeb == null || sourceDataUpdate == null) return;
        Calendar sourceDateUploaded = getSourceDateUploaded(sourceDataUpdate);
        // today tab is only for daily video and not still publish
        if (groupWeb.toLowerCase().contains("daily") && sourceDateUploaded != null
                && isSourceDateUploadedTodayOrAfterToday(sourceDateUploaded)) {
            TabItem tabItem = new TabItem();
            tabItem.setChildId(video.getVideoId());
            tabItem.setType("video");
            tabItem.setTabId(tab.getTabId());
            // Keyed by video id, so calling again for the same video overwrites its entry instead
            // of adding a duplicate.
            tab.getTabItems().put(video.getVideoId(), tabItem);

            // This stored date is what the today tab compares with the current day when deciding
            // whether to refresh.
            video.setSourceDateUploaded(sourceDateUploaded);
        }
    }
}
