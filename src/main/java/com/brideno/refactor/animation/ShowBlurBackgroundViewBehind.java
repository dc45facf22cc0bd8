/*
 * A base fragment that shows a blurred copy of what was on screen behind it. onCreate asks
 * BlurBackgroundHandler to capture, and onStart sets that bitmap as the root view's background and
 * applies getAlpha to the main view. BasePurchaseFragment subclasses switch capture off after
 * onCreate and back on in onDestroyView, so fragments created in between reuse the purchase
 * screen's bitmap. While attached, the window's soft input mode is ADJUST_NOTHING; it is set to
 * ADJUST_RESIZE on detach.
 */
package com.brideno.refactor.animation;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.purchase_screen.BasePurchaseFragment;

public abstract class ShowBlurBackgroundViewBehind extends LVAFragment {
    /**
     * Subclasses must set this to false before onCreate runs to skip both the capture and the
     * background setup.
     */
    protected boolean isShowBlurBackGroundViewBehind = true;

    protected abstract View getRootView();

    protected abstract View getMainView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * The alpha applied to the main view over the blurred background; subclasses may override it.
     */
    protected float getAlpha() {
        return 0.9f; // Default value
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isShowBlurBackGroundViewBehind) {
            return;
        }

        if (this instanceof ShowBlurBackgroundViewBehind) {
            if (this instanceof BasePurchaseFragment) {
                try {
                    Bundle bundle = getArguments();
                    // A welcome argument plus an existing splash screen blurs the splash;
                    // otherwise the content view is blurred. A null mainActivity throws here and
                    // is caught below.
                    if (bundle != null && bundle.getBoolean("welcome") && LVATabUtilities.mainActivity.splashScreen != null) {
                        BlurBackgroundHandler.storeBlurBitmap(this, LVATabUtilities.mainActivity.splashScreen);
                    } else {
                        BlurBackgroundHandler.storeBlurBitmap(this, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if the capture threw, so capture stays off until onDestroyView.
                BlurBackgroundHandler.turnOffStoreBlurBitmap();
            } else {
                BlurBackgroundHandler.storeBlurBitmap(this, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only purchase fragments re-enable capture, matching the switch-off in their onCreate.
        if (this instanceof BasePurchaseFragment && isShowBlurBackGroundViewBehind) {
            BlurBackgroundHandler.turnOnStoreBlurBitmap();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isShowBlurBackGroundViewBehind) {
            return;
        }
        setupBlurBackground();
    }

    protected void setupBlurBackground() {
        // With no captured bitmap, the views are left unchanged. getRootView is called twice, so
        // it should return the same view each time.
        if (BlurBackgroundHandler.getBlurBitmap() != null) {
            if (getRootView() != null) {
                BitmapDrawable backgroundDrawable = new BitmapDrawable(this.getResources(), BlurBackgroundHandler.getBlurBitmap());
                getRootView().setBackground(backgroundDrawable);
            }
            if (getMainView() != null) {
                getMainView().setAlpha(getAlpha());
            }
        }
    }

}
