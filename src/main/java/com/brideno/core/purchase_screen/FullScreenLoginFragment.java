/*
 * Builds its layout in code: a full-screen frame that holds a centred sign-in SignInForm and a
 * close icon at the top end. A successful sign-in, the close icon and the back button all end in
 * close. close hides the keyboard, goes back through FullScreenNavigator, and only then asks the
 * listener to fade in.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Full-screen sign-in. It closes when the channel has signed the customer in, or on close or
 * back, and then fades the screen that opened it (if any) back in.
 */
public class FullScreenLoginFragment extends LVAFragment {
    /**
     * Set only by the factory. It is null when the fragment is created any other way, as in
     * SignInBeforeWatchVideo, and then close fades nothing in.
     */
    private AnimationInterface listener;

    public static FullScreenLoginFragment newInstanceBackToScreenWhenSuccessAPI(AnimationInterface listener) {
        FullScreenLoginFragment fragment = new FullScreenLoginFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout screen = new FrameLayout(inflater.getContext());
        screen.setBackgroundColor(GetPropertiesApp.getBackGroundColorItemCollection());
        // A clickable root takes the touches so they do not reach the screen underneath.
        screen.setClickable(true);
        screen.addView(new SignInForm(false, this::close).create(inflater.getContext(), GetPropertiesApp.getColorText()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView close = new ImageView(inflater.getContext());
        close.setId(R.id.ivClose);
        close.setImageResource(R.drawable.ic_new_close);
        close.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
        close.setOnClickListener(v -> close());
        // 48 dp converted to pixels, which gives the close icon a square touch area.
        int size = LVATabUtilities.dpToPx(48);
        screen.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return screen;
    }

    @Override
    public boolean onBackPressed() {
        close();
        // close has already gone back, so true is returned for the press.
        return true;
    }

    private void close() {
        LVATabUtilities.hideKeyboard();
        FullScreenNavigator.back();
        if (listener != null) {
            listener.fadeInView();
        }
    }
}
