/*
 * Caches a column count in a static field shared by all callers until resetNumberOfColumns clears
 * it.
 */
package com.brideno.refactor.tablet;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.brideno.core.R;

/**
 * Number of item columns: one on a phone, two on a tablet, one more in landscape. The count is
 * kept until reset.
 */
class CalculateColumn {
    private static int numberOfColumns;

    static int calculateNumberOfColumns(Resources resources) {
        // 0 means nothing is cached; after a reset, the next call reads the resources again.
        if (numberOfColumns == 0) {
            // Worked values: tablet portrait 2, tablet landscape 3, phone portrait 1, phone
            // landscape 2.
            numberOfColumns = resources.getBoolean(R.bool.isTable) ? 2 : 1;
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                numberOfColumns++;
            }
        }
        return numberOfColumns;
    }

    static void resetNumberOfColumns() {
        numberOfColumns = 0;
    }
}
