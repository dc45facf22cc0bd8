// Stand-in for Google Cast's CastRemoteDisplayLocalService: a service that mirrors a display to a
// Cast device. Here it only records whether it was started, which DelayedStartCheck reads.
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CastRemoteDisplayLocalService extends Service {
    private static final String TAG = "CastRemoteDisplayLocalService";

    boolean localServiceStarted;

    static void log(CastRemoteDisplayLocalService service, String message) {
        service.logMessage(message);
    }

    void logMessage(String message) {
        Log.d(TAG, message);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        localServiceStarted = true;
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
