package com.brideno.refactor.updateVersion;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Suggested update prompt: update in Google Play, or go on with this version ("later").
 */
public class SuggestUpdateVersionFragment extends BaseUpdateVersionAppFragment {

    public static SuggestUpdateVersionFragment newInstance() {
        return new SuggestUpdateVersionFragment();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        txUpdate.setText(LVATabUtilities.getLocalizedString("Update"));
        txNoUpdate.setText(LVATabUtilities.getLocalizedString(getString(R.string.skip)));
    }
}
