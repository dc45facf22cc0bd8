/*
 * Reuses the base update screen's layout and behaviour and only changes its wording. onCreateView
 * swaps the title and description for the suggested-update strings, and setUpView relabels the two
 * buttons after the base has set them up. All text goes through
 * LVATabUtilities.getLocalizedString.
 */
package com.brideno.refactor.updateVersion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Suggested update prompt: update in Google Play, or go on with this version ("later").
 */
public class SuggestUpdateVersionFragment extends BaseUpdateVersionAppFragment {

    public static SuggestUpdateVersionFragment newInstance() {
        // Takes no arguments, because everything shown comes from resources and localisation.
        return new SuggestUpdateVersionFragment();
    }

    /** The layout's title and text are the required update's; this prompt shows its own. */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base inflates first, so the text views exist before their text is replaced.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_title)).setText(LVATabUtilities.getLocalizedString(getString(R.string.suggested_update_app)));
        ((TextView) view.findViewById(R.id.text_description)).setText(LVATabUtilities.getLocalizedString(getString(R.string.suggested_update_app_description)));
        return view;
    }

    @Override
    protected void setUpView() {
        // The base runs first, so the labels set next override the text it gave both buttons.
        super.setUpView();
        txUpdate.setText(LVATabUtilities.getLocalizedString("Update"));
        txNoUpdate.setText(LVATabUtilities.getLocalizedString(getString(R.string.skip)));
    }
}
