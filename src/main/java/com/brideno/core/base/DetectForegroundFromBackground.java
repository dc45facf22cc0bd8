/*
 * Records activity lifecycle steps in static fields to tell a return from the background apart
 * from ordinary screen changes. Each callback stamps the current time and a status. onResume
 * compares the time against the previous stamp, and after a gap of more than one second that did
 * not follow a create, with a connection, it refreshes app properties and purchases and broadcasts
 * a today refresh.
 */
package com.brideno.core.base;

import android.content.Intent;
import android.util.Log;

import com.brideno.core.LVATabUtilities;

import java.util.Calendar;

public class DetectForegroundFromBackground implements ILifeCycleActivity {

    private static final int CREATE_STATUS = 1;
    private static final int OTHER_STATUS = 2;
    /**
     * Milliseconds.
     */
    private static final int DEFAULT_TIME_ON_BACKGROUND = 1000;

    /**
     * Static, so every instance, one per activity, shares a single status and timestamp.
     */
    private static int status;
    private static long actionTime;


    @Override
    public void onCreate() {
        actionTime = Calendar.getInstance().getTimeInMillis();
        status = CREATE_STATUS;
        Log.d("BaseActivity", "onCreate: ");
    }

    @Override
    public void onDestroy() {
        actionTime = Calendar.getInstance().getTimeInMillis();
        status = OTHER_STATUS;
        Log.d("BaseActivity", "onDestroy: ");
    }

    @Override
    public void onPause() {
        actionTime = Calendar.getInstance().getTimeInMillis();
        status = OTHER_STATUS;
        Log.d("BaseActivity", "onPause: ");
    }

    @Override
    public void onResume() {
        // Skips when the resume comes within 1000 ms of the last callback or directly after
        // onCreate. With a connection, a pause followed by a resume 3000 ms later triggers the
        // refresh, while a gap of 800 ms does not.
        if (Calendar.getInstance().getTimeInMillis() - actionTime <= DEFAULT_TIME_ON_BACKGROUND || status == CREATE_STATUS) {

        } else if (LVATabUtilities.isConnected()) {
            onForegroundFromBackground();
        }
        // Reset after the check so that the next resume measures from now.
        status = OTHER_STATUS;
        actionTime = Calendar.getInstance().getTimeInMillis();
        Log.d("BaseActivity", "onResume: ");
    }

    @Override
    public void onStop() {
        actionTime = Calendar.getInstance().getTimeInMillis();
        status = OTHER_STATUS;
        Log.d("BaseActivity", "onStop: ");
    }


    protected void onForegroundFromBackground() {
        Log.d("BaseActivity", "onForegroundFromBackground: ");

        //Check for main screen ,fragment to reload
        if (LVATabUtilities.isDoneLoadData) {
            if (LVATabUtilities.isConnected()) {
                if (LVATabUtilities.mainActivity != null
                        && LVATabUtilities.mainActivity.getIntegrationVidApp() != null) {
                    LVATabUtilities.mainActivity.getIntegrationVidApp().getAppProperties();
                    LVATabUtilities.mainActivity.getIntegrationVidApp().getExternalPurchasesToCheckNewPurchase();
                }

                //need to update today
                if (LVATabUtilities.mainActivity != null)
                    LVATabUtilities.mainActivity.sendBroadcast(new Intent("today_refresh"));
            }
        }
    }
}
