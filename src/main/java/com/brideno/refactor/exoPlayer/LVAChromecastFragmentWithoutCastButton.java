/*
 * Factory plus one override: the inherited cast remote keeps all its behaviour except the
 * visibility of its own route button.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.R;

/**
 * The cast remote of the detail screens: the screen has its own cast button, so this one stays
 * hidden.
 */
public class LVAChromecastFragmentWithoutCastButton extends LVAChromecastFragment {

    public static LVAChromecastFragmentWithoutCastButton newInstanceWithoutCastButton(Bundle bundle) {
        LVAChromecastFragmentWithoutCastButton fragment = new LVAChromecastFragmentWithoutCastButton();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setStatusCastButton() {
        // Before the view exists there is nothing to hide, and the call does nothing.
        View castButton = getView() != null ? getView().findViewById(R.id.media_route_button) : null;
        if (castButton != null) {
            // GONE rather than INVISIBLE, so the button takes no space.
            castButton.setVisibility(View.GONE);
        }
    }
}
