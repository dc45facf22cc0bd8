/*
 * Checks calendar reminders, from a scheduled event to a posted notification. schedule posts an
 * event to the channel and then calls the app's saveSchedule, which loads the month's events and
 * enqueues AddATimeToAlarmWorker. runReminderWork waits for those events and runs the enqueued
 * work directly. The worker sets an alarm an hour before each start that falls in its window.
 * Firing the alarm's PendingIntent posts a notification, and tapping it opens MainActivity.
 */
package com.brideno.notifications;

import static com.brideno.core.AppWithChannel.api;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A video scheduled on the calendar sets an alarm an hour before it starts, and the alarm posts
 * the reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderTest {
    /**
     * One hour in milliseconds. Alarms are set this far before a video's start, and HOUR also
     * sizes the eight-day offset below.
     */
    private static final long HOUR = 60 * 60 * 1000;

    /** Schedules the video as the React calendar does: on the server, then tells the app. */
    private static void schedule(String videoId, long time) {
        // The event date has second precision and is formatted in the JVM's default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
        api("POST", "events", "{\"ItemId\":\"" + videoId + "\",\"EventType\":\"scheduled\",\"EventDate\":\"" + date + "\"}");
        // saveSchedule is what makes the app reload the events and ask for the reminder work.
        AppWithChannel.call("saveSchedule");
    }

    @Test
    public void aScheduledVideoIsRemindedAnHourBeforeItStarts() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ben@example.com", "turing");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The current time is truncated to whole seconds to match the date format, then moved 70
        // minutes ahead. A start at 13:10:00 expects an alarm at 12:10:00, ten minutes from now.
        long start = (System.currentTimeMillis() / 1000 + 70 * 60) * 1000;
        schedule("103", start);
        // One event was scheduled, so the work runs once the month's events list holds exactly
        // one.
        runReminderWork(1);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A 5 s tolerance absorbs the time that passes between computing start and the worker
        // running.
        assertEquals(start - HOUR, alarm.getTriggerAtMs(), 5000);
        // Sending the PendingIntent does what the alarm would do when it fired.
        alarm.operation.send();
        waitFor(() -> !shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Breathing", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("IS SCHEDULED TO START IN AN HOUR!", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the notification's content PendingIntent is resolved to check which
        // activity a tap opens.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    /**
     * Waits for the reminder work the new events asked for and runs it, as the system's job
     * scheduler would.
     */
    private static void runReminderWork(int events) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The events are loaded in the background; running the work earlier would find nothing to
        // schedule.
        waitFor(() -> LVATabUtilities.currentMonthEvents.size() == events);
        WorkInfo work = null;
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag(AddATimeToAlarmWorker.class.getName()).get()) {
            // Only ENQUEUED work is wanted; when several are enqueued, the last one listed is
            // kept.
            if (info.getState() == WorkInfo.State.ENQUEUED) work = info;
        }
        // The worker is built with parameters from that WorkInfo and run synchronously, so its
        // result can be asserted.
        assertEquals(ListenableWorker.Result.success(), new AddATimeToAlarmWorker(app, AppWithChannel.workerParameters(work)).doWork());
    }

    @Test
    public void videosLessThanAnHourOrMoreThanAWeekAwayGetNoAlarm() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ben@example.com", "turing");
        // Fifty minutes out means an hour before has already passed, so no alarm can be set.
        schedule("103", System.currentTimeMillis() + 50 * 60 * 1000);
        // Eight days out is beyond the one-week window.
        schedule("104", System.currentTimeMillis() + 8 * 24 * HOUR);
        runReminderWork(2);
        // Neither event leaves a pending alarm.
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }
}
