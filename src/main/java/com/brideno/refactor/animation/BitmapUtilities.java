/*
 * Draws a view into a new bitmap, and hands blurring to DrawableUtilities.
 */
package com.brideno.refactor.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brideno.utilities.DrawableUtilities;

/**
 * Screenshots of views, and their blurred copies for the backgrounds drawn behind overlays.
 */
public class BitmapUtilities {
    public static Bitmap getBitmapFromView(View view) {
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out gives a 1×1 bitmap
        // instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBlurBitmap(Bitmap bitmap, Context context) {
        return DrawableUtilities.getBlurBitmap(bitmap, context);
    }
}
