/*
 * Reads pixel sizes from the context's display metrics, so width and height swap when the device
 * rotates.
 */
package com.brideno.helper;

import android.content.Context;

/**
 * Size of the device screen in pixels, in the current orientation.
 */
public class Device {
    public static int getWidthDevice(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightDevice(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
