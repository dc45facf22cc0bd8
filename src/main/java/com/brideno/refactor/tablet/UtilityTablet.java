/*
 * Static helpers for tablet layout. The column count and its reset are handed to CalculateColumn,
 * while isRealTable reads a boolean resource and isTablet reads the configuration's screen size.
 */
package com.brideno.refactor.tablet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.brideno.core.R;

public class UtilityTablet {

    public static final int calculateNumberOfColumns(Resources resource) {
        return CalculateColumn.calculateNumberOfColumns(resource);
    }

    public static boolean isRealTable(Context context) {
        return context.getResources().getBoolean(R.bool.isTable);
    }

    /**
     * Return true when current device is a tablet
     *
     * @param context
     * @return isTablet
     */
    public static final boolean isTablet(@NonNull Context context) {
        // Masks out the size bits of screenLayout; the size constants are ordered, so both large
        // and xlarge pass, while small, normal and undefined fail.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void resetNumberOfColumns() {
        CalculateColumn.resetNumberOfColumns();
    }
}
