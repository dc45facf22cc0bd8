/*
 * Update prompt for a required update: it hides the no-update option and relabels the update
 * button, so the only choices left are updating or leaving the app.
 */
package com.brideno.refactor.updateVersion;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.R;

public class RequireUpdateVersionFragment extends BaseUpdateVersionAppFragment {

    public static RequireUpdateVersionFragment newInstance() {
        Bundle args = new Bundle();
        RequireUpdateVersionFragment fragment = new RequireUpdateVersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Back finishes the whole activity and reports the press as handled. When the fragment is
        // detached it returns false.
        if (getActivity() != null) {
            // close the activity when the back button is pressed.
            getActivity().finish();
            return true;
        }

        return false;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        txNoUpdate.setVisibility(View.GONE);
        txUpdate.setText(getResources().getString(R.string.required_update_app));
    }
}
