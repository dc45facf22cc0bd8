/*
 * Dialog that looks like a toast: onCreate fills a localized heading, the given title and a tinted
 * icon, and onStart schedules the dialog's own dismissal.
 */
package com.brideno.refactor.customView;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * Tells at the top of the screen, for two seconds, that a video was added to a playlist.
 */
public class AddedToPlayListToast extends Dialog {
    private static final int DURATION_MILLIS = 2000;
    /**
     * Shown as the message line, under the localized heading.
     */
    private final String title;

    public AddedToPlayListToast(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.toast_complete_previously);
        getWindow().setGravity(Gravity.TOP);
        // A tap outside closes the dialog early; the delayed dismiss that follows then finds no
        // showing dialog to close.
        setCanceledOnTouchOutside(true);
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(LVATabUtilities.getLocalizedString(getContext().getString(R.string.added_to_playlist)));
        FontHandler.setupFont(tvTitle, 5);
        TextView tvMessage = findViewById(R.id.tx_message);
        tvMessage.setText(title);
        FontHandler.setupFont(tvMessage, 9);
        ImageView icon = findViewById(R.id.icon);
        icon.setColorFilter(GetPropertiesApp.getHighlightHEX());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on the decor view, so the dismiss runs on the UI thread 2000 ms after each start.
        getWindow().getDecorView().postDelayed(this::dismiss, DURATION_MILLIS);
    }
}
