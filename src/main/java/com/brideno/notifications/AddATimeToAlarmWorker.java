/*
 * Background job that reschedules the next reminder alarm, using the in-app path when the main
 * activity and the month's events are both in memory, and otherwise the path that needs only the
 * application context.
 */
package com.brideno.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brideno.core.LVATabUtilities;

/**
 * Sets the next reminder alarm: from the month's events while the app runs, else from the events
 * the last pass stored.
 */
public class AddATimeToAlarmWorker extends Worker {

    public AddATimeToAlarmWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (LVATabUtilities.mainActivity != null && LVATabUtilities.currentMonthEvents != null) {
            ScheduleNotification.setNotificationInApp();
        } else {
            ScheduleNotification.setNotificationInService(getApplicationContext());
        }
        // Success is returned in every case, so WorkManager never retries this run.
        return Result.success();
    }
}
