// Stand-in for the BugSense crash reporter: no report leaves the device here; sent exceptions are
// logged with the extra data added so far.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class BugSenseHandler {
    private static final String TAG = "BugSense";
    private static final Map<String, String> crashExtraData = new LinkedHashMap<>();
    private static boolean sessionStarted;

    private BugSenseHandler() {
    }

    /**
     * Ignores the context and API key, which BugSense itself uses to start reporting.
     */
    public static synchronized void initAndStartSession(Context context, String apiKey) {
        sessionStarted = true;
    }

    public static synchronized void addCrashExtraData(String key, String value) {
        crashExtraData.put(key, value);
    }

    public static synchronized void sendException(Exception exception) {
        if (sessionStarted) Log.w(TAG, "Exception " + crashExtraData, exception);
    }
}
