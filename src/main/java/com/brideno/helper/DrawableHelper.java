/*
 * Builds solid rounded-rectangle GradientDrawables; the outlined variant reuses the filled one
 * with a transparent fill and adds a stroke.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.brideno.core.LVATabUtilities;

/**
 * Rounded rectangles used as button backgrounds.
 */
public class DrawableHelper {
    /**
     * Radius is in px and the colour is a packed ARGB int.
     */
    public static Drawable getRectangleDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * An outlined button in the app's text colour.
     */
    public static Drawable getRect() {
        // The cast holds because getRectangleDrawable always returns a GradientDrawable; corners
        // are 5 dp and the stroke is 1 dp.
        GradientDrawable drawable = (GradientDrawable) getRectangleDrawable(LVATabUtilities.dpToPx(5), Color.TRANSPARENT);
        drawable.setStroke(LVATabUtilities.dpToPx(1), GetPropertiesApp.getTextNormal());
        return drawable;
    }
}
