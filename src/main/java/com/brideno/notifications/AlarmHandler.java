/*
 * Schedules a one-shot alarm that broadcasts a list of titles to a receiver class. Before each new
 * alarm, the pending broadcast whose action was last saved in preferences is cancelled, and a
 * fresh action string is saved, so only the newest alarm can be found and cancelled later. The
 * three addAlarm overloads turn a relative offset, a Calendar or a Date into an absolute
 * wall-clock time and all go through addTimeAlarm. The static isDeviceWakeup flag chooses the
 * alarm type for every instance.
 */
package com.brideno.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.helper.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmHandler {

    /**
     * Static, so changing it affects alarms set later by every AlarmHandler; true picks
     * RTC_WAKEUP, false picks RTC.
     */
    public static boolean isDeviceWakeup = true;
    /**
     * Titles put into the alarm intent as the "title" string-list extra; ScheduleReceiver shows
     * one notification per entry.
     */
    public ArrayList<String> title;

    public AlarmHandler(ArrayList<String> title) {
        this.title = title;
    }

    private void addTimeAlarm(Context context, Class broadcastReceiverClass, long timeInMillis) {
        final Object systemService = context.getSystemService(Context.ALARM_SERVICE);
        // If the service is not an AlarmManager, nothing is scheduled and no error is raised.
        if (systemService instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) systemService;
            // set() replaces any alarm with a matching PendingIntent; on newer Android versions it
            // may fire later than the exact time asked for.
            alarmManager.set(getAlarmType(), timeInMillis, getPendingAlarmIntent(context, broadcastReceiverClass));
        }
    }

    private int getAlarmType() {
        return isDeviceWakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
    }

    /**
     * Cancels the alarm whose intent carries the last saved action; with no saved action it
     * returns at once.
     */
    public static void callAlarm(Context context, Class broadcastReceiver) {
        String mAction = SharedPreferences.getLatestActionAlarm(context);
        if (TextUtils.isEmpty(mAction)) {
            return;
        }
        final Object systemService = context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, broadcastReceiver);
        intent.setAction(mAction);
        // Component, action, package and request code 0 must equal those used at scheduling time,
        // or getBroadcast will not match the pending intent.
        intent.setPackage(context.getPackageName());

        // FLAG_NO_CREATE makes getBroadcast return null rather than create one when no matching
        // pending intent exists, so cancel runs only for an alarm that is still pending.
        int flags = PendingIntent.FLAG_NO_CREATE;
        // FLAG_IMMUTABLE only exists from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        if (systemService instanceof AlarmManager) {
            PendingIntent service = PendingIntent.getBroadcast(context, 0, intent, flags);
            if (service != null) {
                ((AlarmManager) systemService).cancel(service);
            }
        }
    }

    private PendingIntent getPendingAlarmIntent(Context context, Class broadcastReceiverClass) {
        Intent intent = new Intent(context, broadcastReceiverClass);

        // cancel the previously scheduled alarm before storing a new action
        callAlarm(context, ScheduleReceiver.class);
        // The current time in milliseconds becomes a new action each call, so this intent differs
        // from earlier ones and FLAG_UPDATE_CURRENT cannot reuse an old pending intent; saving it
        // lets callAlarm find this alarm next time.
        String mAction = Long.toString(System.currentTimeMillis());
        SharedPreferences.setLatestActionAlarm(context, mAction);
        intent.setAction(mAction);

        intent.setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Extras do not affect intent matching; they are attached for the receiver to read.
        intent.putStringArrayListExtra("title", title);
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    public void addAlarm(Context context, Class broadcastReceiverClass, long timeMillisToAdd) {
        Log.e("VIDAPP", "addAlarm time" + timeMillisToAdd);
        // A relative offset becomes wall-clock time, e.g. 3,600,000 ms added to now fires one hour
        // from now.
        addTimeAlarm(context, broadcastReceiverClass, System.currentTimeMillis() + timeMillisToAdd);
    }

    public void addAlarm(Context context, Class broadcastReceiverClass, Calendar calendar) {
        // A null calendar or date is ignored, and no alarm is set.
        if (calendar != null) {
            addTimeAlarm(context, broadcastReceiverClass, calendar.getTimeInMillis());
        }
    }

    public void addAlarm(Context context, Class broadcastReceiverClass, Date date) {
        if (date != null) {
            addTimeAlarm(context, broadcastReceiverClass, date.getTime());
        }
    }

}
