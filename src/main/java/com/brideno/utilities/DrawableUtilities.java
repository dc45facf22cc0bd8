/*
 * Bitmap helpers: a conversion that delegates to Utilities, and a cheap blur done by downscaling
 * and then upscaling with filtering.
 */
package com.brideno.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.brideno.core.Utilities;

public class DrawableUtilities {
    private static final int BLUR_FACTOR = 8;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return Utilities.drawableToBitmap(drawable);
    }

    /**
     * Blurs by shrinking the bitmap BLUR_FACTOR times and scaling it back up with filtering.
     */
    public static Bitmap getBlurBitmap(Bitmap bitmap, Context context) {
        // Example: 1000x600 shrinks to 125x75 and back. Math.max turns a 5-pixel side into 1, not
        // 0, which createScaledBitmap would reject.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / BLUR_FACTOR),
                Math.max(1, bitmap.getHeight() / BLUR_FACTOR), true);
        // The filtered upscale spreads each small pixel over about 8x8 output pixels, and that
        // spread is the blur.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
