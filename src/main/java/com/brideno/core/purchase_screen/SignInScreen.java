/*
 * Builds a clickable full-screen frame with a centred sign-in SignInForm. On sign-in it hides the
 * view that holds this fragment, which uncovers the tab.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brideno.core.LVAFragment;
import com.brideno.helper.GetPropertiesApp;

/**
 * Sign-in over a tab that is locked until sign-in. It covers its container, which is hidden once
 * the customer has signed in.
 */
public class SignInScreen extends LVAFragment {

    public static SignInScreen newInstanceInTab() {
        return new SignInScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout screen = new FrameLayout(inflater.getContext());
        screen.setBackgroundColor(GetPropertiesApp.getBackGroundColorItemCollection());
        // Being clickable, the frame takes the touches, so the locked tab underneath cannot be
        // used.
        screen.setClickable(true);
        screen.addView(new SignInForm(false, () -> {
                    // screen is the fragment's root, so its parent is the container. The check
                    // skips the hide when the view is detached or its parent is not a View.
                    if (screen.getParent() instanceof View) {
                        ((View) screen.getParent()).setVisibility(View.GONE);
                    }
                }).create(inflater.getContext(), GetPropertiesApp.getColorText()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return screen;
    }
}
