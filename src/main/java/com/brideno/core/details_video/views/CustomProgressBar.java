/*
 * Shows a full-screen-themed progress dialog. The first constructor shrinks its window to 200 by
 * 200 pixels on a transparent background. The second picks a dark or light layout.
 */
package com.brideno.core.details_video.views;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.brideno.core.R;

public class CustomProgressBar extends Dialog{
    public CustomProgressBar(Context context){
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.layout_custom_progress_bar_transparent);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.height = 200;
        lp.width = 200;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(R.drawable.window_background_transparent);
    }
    public CustomProgressBar(Context context, String displayType){
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Only the exact, case-sensitive "Dark" selects the dark layout, so "dark" gets light. A
        // null displayType throws.
        setContentView(displayType.equals("Dark") ? R.layout.layout_custom_progress_bar_dark:
                R.layout.layout_custom_progress_bar_light);
    }


}
