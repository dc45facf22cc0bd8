/*
 * Schedules a single NetworkWorker run that waits until the kind of network the user allows for
 * downloads is available.
 */
package com.brideno.refactor.download;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;

/**
 * Schedules work that runs once the required network (wifi or any connection) is available
 */
public class NetworkChangeReceiver {

    private static final String NAME = "connect_wifi";

    public static void listenReconnectWifi(Context context) {
        Constraints constraints;
        // With the wifi-only setting the work waits for an unmetered network, otherwise for any
        // connection. The setting is read through the app context, not the parameter.
        if (SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)) {
            constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .build();
        } else {
            constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
        }

        OneTimeWorkRequest wifiWorkRequest = new OneTimeWorkRequest.Builder(NetworkWorker.class)
                .setConstraints(constraints)
                .build();
        // Under REPLACE, calling again cancels any pending request with this name and enqueues the
        // new one, so only one run is waiting at a time.
        WorkManager.getInstance(context)
                .beginUniqueWork(NAME, ExistingWorkPolicy.REPLACE, wifiWorkRequest)
                .enqueue(); // Use `REPLACE` work policy.
    }
}
