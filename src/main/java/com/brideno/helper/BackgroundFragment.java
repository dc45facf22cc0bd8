/*
 * Supplies a plain full-size view to sit between a tab's screen and a purchase screen over it,
 * taking that screen's touches.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVAFragment;

/**
 * The backdrop put under a purchase screen opened on a tab: it covers the tab's screen and takes
 * its touches. Full screen it hides the screen in the app's background colour, otherwise it dims it.
 */
public class BackgroundFragment extends LVAFragment {
    /**
     * Read only when the view is created, so it must be set before then.
     */
    private boolean fullScreen;

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 153 of 255 is black at 60% opacity, so the screen beneath shows through dimmed.
        view.setBackgroundColor(fullScreen ? GetPropertiesApp.getColorScheme() : Color.argb(153, 0, 0, 0));
        // Clickable so touches stop here and never reach the tab's views underneath.
        view.setClickable(true);
        return view;
    }
}
