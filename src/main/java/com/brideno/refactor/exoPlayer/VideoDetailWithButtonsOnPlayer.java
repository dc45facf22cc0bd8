/*
 * A detail variant that always puts the icon group on top of the player and hides the sharing view
 * once the view is built.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.R;

public class VideoDetailWithButtonsOnPlayer extends VideoDetailWithButtonsBelowPlayer {

    @Override
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup container) {
        return new IconGroupOnTheTopHandler(inflater, container,fullScreenPreview);
    }

    @Override
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage(int visibility) {
        // Sends the visibility to the handler's thumbnail icon group, and does nothing while no
        // handler exists.
        if(iconGroupHandler != null) {
            iconGroupHandler.updateStatusIconGroupOnTheThumbnal(visibility);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so the layout is in place before the optional sharing view is looked up
        // and hidden.
        super.onViewCreated(view, savedInstanceState);
        View sharingView = view.findViewById(R.id.sharing);
        if(sharingView != null) {
            sharingView.setVisibility(View.GONE);
        }
    }
}
