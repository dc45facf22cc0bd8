/*
 * Terms screen with a local layout whose web view hook loads nothing and only hides the progress
 * bar.
 */
package com.brideno.refactor.terms;

import android.view.View;

import androidx.annotation.NonNull;

import com.brideno.core.R;

public class TermsScreenLocal extends BaseTermsScreen {
    @Override
    protected int getCreateView() {
        return R.layout.fragment_terms_screen_local;
    }

    @Override
    protected void setupWebView(@NonNull View view) {
        progressBar.setVisibility(View.GONE);
    }
}
