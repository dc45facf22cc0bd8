/*
 * Static helpers acting directly on the given activity's window flags and requested orientation.
 */
package com.brideno.utilities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Full-screen (immersive) mode and orientation of an activity's window.
 */
public class UISystemHelper {
    public static void hideSystemUI(Activity activity) {
        // The LAYOUT flags lay content out as if the bars were gone, so it does not jump when they
        // hide. IMMERSIVE_STICKY lets a swipe show the bars briefly, then hides them again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showSystemUI(Activity activity) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, which clears every flag set above.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void requestRotate(Activity activity) {
        // Follows the sensor to any of the four orientations.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static void requestNotRotate(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
