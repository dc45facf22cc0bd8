// Stand-in for the OneSignal push SDK (v4): no push service is reachable here, so it only keeps the
// context and app id it was started with and logs the start.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    private static final String TAG = "OneSignal";
    private static Context appContext;
    private static String appId;

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
        start();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
        start();
    }

    /**
     * Only logs in this stub, where the real SDK registers the device for push.
     */
    private static void start() {
        if (appContext != null && appId != null) Log.i(TAG, "Push set up for app " + appId + " in " + appContext.getPackageName());
    }
}
