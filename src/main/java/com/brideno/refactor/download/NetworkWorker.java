/*
 * Background job that, once the scheduled network constraints are met, rechecks the connection and
 * starts pending collection downloads.
 */
package com.brideno.refactor.download;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.collection.CollectionDownloader;

public class NetworkWorker extends Worker {
    public NetworkWorker(Context context, final WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        if (!LVATabUtilities.isConnected()) {
            // The pending downloads are retried only when listenReconnectWifi schedules the work
            // again.
            return Result.failure();
        }
        // Covers a wifi-only setting that differs from the one in force when the constraints were
        // built.
        if (!LVATabUtilities.isConnectedWifi() && SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)) {
            // not wifi and just download via wifi
            return Result.failure();
        }
        if (LVATabUtilities.mainActivity != null) {
            // The pending downloads are started on the UI thread. When no main activity is set
            // nothing runs, but the work still reports success.
            LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CollectionDownloader.getInstance().autoDownloadPendingCollection();
                }
            });
        }
        return Result.success();
    }
}
