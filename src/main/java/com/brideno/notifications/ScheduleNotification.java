/*
 * Picks out scheduled events that start more than an hour and less than a week from now. It finds
 * the nearest start time and sets one alarm an hour before it, listing the titles of all events
 * that start at exactly that time. The other qualifying events are saved to preferences as JSON
 * for a later pass. The in-app path reads the current month's events from LVATabUtilities, and the
 * service path reads the saved JSON. ScheduleReceiver calls handlRemindScheduleVideo after showing
 * notifications, which queues a one-time AddATimeToAlarmWorker run.
 */
package com.brideno.notifications;

import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.brideno.core.LVATabUtilities;
import com.brideno.event.EventObject;
import com.brideno.event.EventStorage;
import com.brideno.event.IEvent;
import com.brideno.event.IVideo;
import com.brideno.event.VideoStorage;
import com.brideno.helper.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleNotification {
    // this is for schedule notification
    private static final int HOUR_IN_MILLISECONDS = 60 * 60 * 1000;
    /**
     * 604,800,000 ms, which fits in an int, so check's cast of any accepted difference never
     * overflows.
     */
    private static final int A_WEEK_IN_MILLISECONDS = 7 * 24 * 60 * 60 * 1000;

    /**
     * Returns the milliseconds until the event, or -1 if its type is not "scheduled" (any case),
     * it has already started, it is an hour or less away, it is a week or more away, or its date
     * cannot be parsed. An event three hours ahead gives 10,800,000.
     */
    private static int check(IEvent event, SimpleDateFormat simpleDateFormat, Date date) {
        try {
            // The date string is read with the pattern built in setupAlarm, in the device's
            // default time zone.
            final Date formatDate = simpleDateFormat.parse(event.getEventDate());

            if (!event.getEventType().toLowerCase().equals("scheduled") || date.after(formatDate)) {
                return -1;// not match condition
            }
            final long diff = formatDate.getTime() - date.getTime();
            if (diff <= HOUR_IN_MILLISECONDS || diff >= A_WEEK_IN_MILLISECONDS) {
                return -1;
            }
            return (int) diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Copies only item id, date, title and description into a storage object that Gson can
     * serialize.
     */
    private static EventStorage getEventStorage(IVideo video, IEvent event) {
        EventStorage eventStorage = new EventStorage(event.getItemId(), event.getEventDate());
        VideoStorage videoStorage = new VideoStorage(video.getTitle(), video.getDescription());
        eventStorage.setVideoStorage(videoStorage);
        return eventStorage;
    }

    /**
     * Each call enqueues a new, independent one-time request; nothing here deduplicates earlier
     * ones.
     */
    public static void handlRemindScheduleVideo(Context context) {
        OneTimeWorkRequest adaTimelineRequest = new OneTimeWorkRequest.Builder(AddATimeToAlarmWorker.class)
                .build();
        WorkManager.getInstance(context).enqueue(adaTimelineRequest);
    }

    private static void setAlarmManager(Context context, ArrayList<String> title, int timeForAlarm) {
        Log.e("VIDAPP", "setAlarmManager" + timeForAlarm);
        // The int is taken as an offset from now, so the alarm fires that many milliseconds later.
        new AlarmHandler(title).addAlarm(context, ScheduleReceiver.class, timeForAlarm);
    }

    static void setNotificationInApp() {
        Log.d("VIDAPP", "setNotificationInApp: ");
        // Uses the static main activity as the Context.
        setupAlarm(LVATabUtilities.mainActivity, LVATabUtilities.currentMonthEvents);
    }

    static void setNotificationInService(Context context) {
        final String eventVideo = SharedPreferences.getEventVideo(context);
        // If nothing was saved yet, Gson yields null and the guard below returns.
        final EventObject eventObject = new Gson().fromJson(eventVideo, EventObject.class);
        Log.d("VIDAPP", "setNotificationInService: " + eventVideo);
        if (eventObject == null || eventObject.getList() == null) {
            return;
        }
        Log.d("VIDAPP", "setNotificationInService: " + eventObject.getList().size());
        setupAlarm(context, eventObject.getList());
    }

    private static void setupAlarm(Context context, List eventList) {
        final Date currentTime = Calendar.getInstance().getTime();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<EventStorage> eventStorage = new ArrayList<>();
        List<EventStorage> tmpEventStorage = new ArrayList<>();
        // Starts at a week, a value check never returns, so the first accepted event always goes
        // in through the empty-bucket branch.
        int timeForAlarm = A_WEEK_IN_MILLISECONDS;
        for (int i = 0; i < eventList.size(); i++) {
            if (!(eventList.get(i) instanceof IEvent)) {
                continue;
            }
            Log.d("VIDAPP", "IEvent: ");
            IEvent event = (IEvent) eventList.get(i);
            final int check = check(event, format, currentTime);
            // Skips -1 results, that is, events rejected by check.
            if (check <= 1) {
                continue;
            }
            final IVideo videoStorage = event.getVideoStorage();
            if (videoStorage == null) {
                continue;
            }

            // tmpEventStorage holds the events at the nearest time seen so far; eventStorage
            // collects all the later ones. With offsets 5h, 3h, 3h and 6h: A(5h) starts the
            // bucket; B(3h) moves A out and starts a new bucket; C(3h) joins B; D(6h) goes to
            // eventStorage. Result: alarm for B and C, with A and D saved.
            if (check == timeForAlarm || tmpEventStorage.size() == 0) { // add
                timeForAlarm = check;
                tmpEventStorage.add(getEventStorage(videoStorage, event));
            } else {
                if (check < timeForAlarm) { // smaller
                    eventStorage.addAll(tmpEventStorage);
                    tmpEventStorage.clear();
                    timeForAlarm = check;
                    tmpEventStorage.add(getEventStorage(videoStorage, event));
                } else {
                    // bigger
                    eventStorage.add(getEventStorage(videoStorage, event));
                }
            }
        }

        // schedule an alarm an hour before the nearest events, keep the rest for later
        if (tmpEventStorage.size() > 0) {
            Log.d("VIDAPP", "IEvent: ");
            ArrayList<String> names = new ArrayList<>();
            for (EventStorage event : tmpEventStorage) {
                final IVideo eventVideo = event.getVideoStorage();
                if (eventVideo != null) {
                    Log.d("VIDAPP", "eventevent: " + event.getEventDate() + " " + eventVideo.getTitle());
                    names.add(eventVideo.getTitle());
                }
            }
            // check only accepts more than an hour, so this offset is always positive; for the 3h
            // example the alarm fires in 2h.
            setAlarmManager(context, names, timeForAlarm - HOUR_IN_MILLISECONDS);
        }
        // When no later events remain, the saved JSON is left as it was rather than cleared.
        if (eventStorage.size() > 0) {
            EventObject eventObject1 = new EventObject(eventStorage);
            String jsonObject1 = new Gson().toJson(eventObject1);
            Log.d("VIDAPP", "json: " + jsonObject1);
            SharedPreferences.setEventsVideo(jsonObject1, context);
        }
    }
}
