/*
 * Fragment that opens the React component "CalendarPicker" for one video; the video id comes in
 * through the arguments and goes out to JavaScript as an initial property.
 */
package com.brideno.react;

import android.os.Bundle;

import com.brideno.helper.GetPropertiesApp;

/**
 * Hosts the React date picker that asks when a video was completed; JavaScript answers through
 * NativeComponent.dismissModalVCAndCompletePastVideo.
 */
public class CalendarPicker extends ReactFragment {
    private static final String VIDEO_ID = "VideoId";

    public static CalendarPicker newInstance(String videoId) {
        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        CalendarPicker fragment = new CalendarPicker();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarPicker";
    }

    @Override
    public Bundle getInitialProperties() {
        // Starts from the shared properties and adds the view name, the theme at this moment and
        // the video id, which is null when the fragment was made without arguments.
        Bundle properties = getStandardProperties();
        properties.putString("ReactView", getMainComponentName());
        properties.putBoolean("DarkMode", GetPropertiesApp.isDark);
        properties.putString(VIDEO_ID, getArguments() != null ? getArguments().getString(VIDEO_ID) : null);
        return properties;
    }

    @Override
    protected boolean isDependentComponent() {
        return true;
    }
}
