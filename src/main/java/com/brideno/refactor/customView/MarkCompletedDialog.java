/*
 * Confirmation dialog that asks whether to mark a video complete and offers "yes, now", "yes,
 * previously" and cancel. The layout comes from getResLayout, an override of BaseDialog. onCreate
 * styles the window, title and three text buttons for the light or dark theme, and routes all
 * three clicks to onClick. onClick forwards the two yes choices to the Callback and then dismisses
 * in every case. The callback reference is dropped when the window detaches.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class MarkCompletedDialog extends BaseDialog {

    /**
     * May be null; every use checks it, and onDetachedFromWindow clears it.
     */
    private Callback callback;

    public MarkCompletedDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Window background: a grey shade in dark mode and white otherwise, with 14dp rounded corners.
     */
    private Drawable getBgDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int color;
        if (GetPropertiesApp.isDark) {
            color = Color.parseColor("#515151");
        } else {
            color = Color.WHITE;
        }
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(14));
        return gradientDrawable;
    }

    /**
     * Divider fill chosen by theme; it is built fresh on each call, so each of the three dividers
     * gets its own drawable instance.
     */
    private Drawable getBgUnderline() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int color;
        if (GetPropertiesApp.isDark) {
            color = Color.parseColor("#979797");
        } else {
            color = Color.parseColor("#293C3C43");
        }
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    private void setupUnderline(){
        findViewById(R.id.underline1).setBackground(getBgUnderline());
        findViewById(R.id.underline2).setBackground(getBgUnderline());
        findViewById(R.id.underline3).setBackground(getBgUnderline());
    }

    @Override
    protected int getResLayout() {
        return R.layout.dialog_mark_completed;
    }

    @Override
    public void onClick(View view) {
        // Cancel has no case here, so it only reaches the shared dismiss below.
        switch (view.getId()){
            case R.id.yes_now: {
                if(callback!=null){
                    callback.onClickOnCompleteNow();
                }
                break;
            }
            case R.id.yes_previously: {
                if(callback!=null){
                    callback.onClickOnCompletePreviously();
                }                break;
            }
        }
        // Runs after any callback, so the dialog closes for all three buttons.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(getBgDrawable());

        TextView title = findViewById(R.id.title);
        title.setText(LVATabUtilities.getLocalizedString(
                getContext().getString(R.string.do_you_want_to_mark_this_video_as_complete)));
        FontHandler.setupFont(title, 4);
        title.setTextColor((GetPropertiesApp.getColorText()));

        TextView yesNows = findViewById(R.id.yes_now);
        FontHandler.setupFontForRest(yesNows);
        yesNows.setTextColor(GetPropertiesApp.getHighlightHEX());
        yesNows.setTextSize(16);
        // Only "yes, now" is made bold, keeping whatever typeface setupFontForRest applied just
        // before.
        yesNows.setTypeface(yesNows.getTypeface(), Typeface.BOLD);
        yesNows.setText(LVATabUtilities.getLocalizedString(getContext().getString(R.string.yes_now)));
        yesNows.setOnClickListener(this);

        TextView yesPreviouslyTv = findViewById(R.id.yes_previously);
        yesPreviouslyTv.setTextColor(GetPropertiesApp.getHighlightHEX());
        yesPreviouslyTv.setTextSize(16);
        yesPreviouslyTv.setText(LVATabUtilities.getLocalizedString(getContext().getString(R.string.yes_previously)));
        yesPreviouslyTv.setOnClickListener(this);
        FontHandler.setupFontForRest(yesPreviouslyTv);

        TextView cancelTv = findViewById(R.id.cancel);
        cancelTv.setTextSize(16);
        cancelTv.setTextColor(GetPropertiesApp.getHighlightHEX());
        cancelTv.setText(LVATabUtilities.getLocalizedString(getContext().getString(R.string.cancel)));
        cancelTv.setOnClickListener(this);
        FontHandler.setupFontForRest(cancelTv);

        setupUnderline();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach a late click can no longer reach the owner, and the dialog stops holding a
        // reference to it.
        this.callback = null;
    }

    /**
     * Implemented by the opener to learn which yes option was chosen; cancel produces no call.
     */
    public interface Callback {
        void onClickOnCompleteNow();

        void onClickOnCompletePreviously();
    }
}
