/*
 * Handles the alarm broadcast. It reads the title list extra, builds an intent for the
 * notification tap, and posts one notification per title. Then it asks ScheduleNotification to
 * queue the next reminder pass. The tap intent targets the running main activity by action if one
 * exists, or launches MainActivity in a new task.
 */
package com.brideno.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.MainActivity;

import java.util.ArrayList;

public class ScheduleReceiver extends BroadcastReceiver {

    // this is for schedule notification
    private String getMessage(Context context) {
        // Preference text wins; the localized resource is used only when the preference is empty.
        String isScheduledtoStart = SharedPreferences.getIsScheduledToStart(context);
        if (TextUtils.isEmpty(isScheduledtoStart)) {
            isScheduledtoStart = LVATabUtilities.getLocalizedString(context.getString(R.string.is_scheduled_to_start_in));
        }
        String anHour = LVATabUtilities.getLocalizedString(context.getString(R.string.an_hour));
        // Both parts are upper-cased and joined by the "%s %s!" pattern, so "a" and "b" become "A
        // B!".
        return String.format(formatClassBeginAnHour, isScheduledtoStart.toUpperCase(), anHour.toUpperCase());
    }

    private static final String formatClassBeginAnHour = "%s %s!";

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> titles = intent.getStringArrayListExtra("title");
        // A missing or empty list ends here, and no follow-up work is queued either.
        if (titles == null) {
            return;
        }
        if (titles.isEmpty()) {
            return;
        }

        Intent toMain;
        if (LVATabUtilities.mainActivity != null) {
            Log.e("VIDAPP", "running");
            toMain = new Intent();
            toMain.setAction("com.brideno.core.MAIN_ACTIVITY");
        } else {
            Log.e("VIDAPP", "stop");
            toMain = new Intent(context, MainActivity.class);
            // Needed to start an activity from outside an activity context, such as a receiver.
            toMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toMain.setAction("com.brideno.core.OPEN_APP");
        }
        toMain.setPackage(context.getPackageName());
        // The id comes from the current time; adding the index below gives each title its own id,
        // so notifications in one batch do not replace each other.
        int tmpNotificationId = (int) System.currentTimeMillis();
        if (titles.size() == 1) {
            Log.e("VIDAPP", "showNotification" + titles.get(0));
            NotificationHandler.showNotification(titles.get(0), getMessage(context), context, toMain, null, tmpNotificationId);
        } else if (titles.size() > 0) {
            for (int i = 0; i < titles.size(); i++) {
                Log.e("VIDAPP", "showNotification" + titles.get(i));
                NotificationHandler.showNotification(titles.get(i), getMessage(context), context, toMain, null, tmpNotificationId + i);
            }
        }
        // Starts the next scheduling round, so reminders chain from one alarm to the next.
        ScheduleNotification.handlRemindScheduleVideo(context);
    }

}
