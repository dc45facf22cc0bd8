/*
 * A lazily created singleton that captures a view as a bitmap, blurs it with BitmapUtilities and
 * keeps the result for getBlurBitmap. storeBlurBitmap only captures when the flag is on and the
 * fragment is a ShowBlurBackgroundViewBehind. It uses the given splash view, or the activity's
 * content view when none is given. turnOffStoreBlurBitmap and turnOnStoreBlurBitmap toggle the
 * flag so that one captured bitmap can be kept while later fragments are created.
 */
package com.brideno.refactor.animation;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVATabUtilities;

import java.util.concurrent.atomic.AtomicBoolean;

public class BlurBackgroundHandler {
    private static BlurBackgroundHandler instance;
    /**
     * Starts true, so the first qualifying fragment always triggers a capture.
     */
    private AtomicBoolean isStoreBlurBitmap = new AtomicBoolean(true);
    private Bitmap blurBitmap;

    private BlurBackgroundHandler() {
    }

    public static Bitmap getBlurBitmap() {
        return getInstance().blurBitmap;
    }

    private static boolean getConditionStoreBlurBitmap(final Fragment fragment) {
        if (fragment instanceof ShowBlurBackgroundViewBehind) {
            return true;
        }
        return false;
    }

    /**
     * Created on first use; every static method here goes through this accessor.
     */
    public static BlurBackgroundHandler getInstance() {
        if (instance == null) {
            instance = new BlurBackgroundHandler();
        }
        return instance;
    }

    private static boolean isStoreBlurBitmap(final Fragment fragment) {
        return getInstance().isStoreBlurBitmap.get() && getConditionStoreBlurBitmap(fragment);
    }

    public static void storeBlurBitmap(final Fragment fragment, final View splashScreen) {
        if (isStoreBlurBitmap(fragment)) {
            // A supplied splash view takes priority over the activity's content view.
            if (splashScreen != null) {
                storeBlurBitmapSplash(splashScreen);
            } else {
                storeBlurBitmapViewBehind();
            }
        }
    }

    private static void storeBlurBitmapSplash(final View splashScreen) {
        Bitmap bitmap = BitmapUtilities.getBitmapFromView(splashScreen);
        // Unlike the content-view path, this has no try block, so failures propagate to the
        // caller.
        getInstance().blurBitmap = BitmapUtilities.getBlurBitmap(bitmap, LVATabUtilities.mainActivity.getApplicationContext());
    }

    private static void storeBlurBitmapViewBehind() {
        try {
            // android.R.id.content is the activity's content root; on any exception the stack
            // trace is printed and the previous bitmap is kept.
            Bitmap bitmap = BitmapUtilities.getBitmapFromView(LVATabUtilities.mainActivity.getWindow().
                    getDecorView().findViewById(android.R.id.content));
            getInstance().blurBitmap = BitmapUtilities.getBlurBitmap(bitmap, LVATabUtilities.mainActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void turnOffStoreBlurBitmap() {
        getInstance().isStoreBlurBitmap.set(false);
    }

    public static void turnOnStoreBlurBitmap() {
        getInstance().isStoreBlurBitmap.set(true);
    }
}
