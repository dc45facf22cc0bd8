/*
 * Default left menu, chosen by the factory when the data source is not Pivotshare and custom
 * playlists are off. After the base constructor has inflated the layout and wired the sign-in
 * controls, it fills three groups in turn: library entries, account entries and info entries, each
 * gated in the base class.
 */
package com.brideno.refactor.leftmenu;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;

public class LeftMenuHandlerImpl extends BaseLeftMenuHandler {

    protected LeftMenuHandlerImpl(DrawerLayout drawerLayout, View.OnClickListener onClickListener) {
        super(drawerLayout, onClickListener);
        // Each group only calls base setup methods, so it relies on the layout inflated by the
        // base constructor.
        this.setupGroupMyLibrary(onClickListener);
        this.setupGroupAccount(onClickListener);
        this.setupGroupInfo(onClickListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_left_menu;
    }

    @Override
    int getStyleFontTitleGroup() {
        return 4;
    }

    @Override
    int getStyleFontTitleSubItem() {
        return 4;
    }

    private void setupGroupInfo(View.OnClickListener onClickListener) {
        this.setupFaqsView(onClickListener);
        this.setupSupportView(onClickListener);
    }

    private void setupGroupMyLibrary(View.OnClickListener onClickListener) {
        this.setupFavoriteView(onClickListener);
        this.setupWatchlistView(onClickListener);
        this.setupVideoDownloadView(onClickListener);
        this.setupAudioDownloadView(onClickListener);
    }

    @Override
    public void updateSubscriptionView() {
        // Does nothing when the layout has no subscription entry; otherwise the entry is visible
        // only to logged-in users, which can undo the hiding done by setupGroupAccount.
        if (btnSubscription == null) {
            return;
        }
        if (CheckoutApp.loggedIn()) {
            btnSubscription.setVisibility(View.VISIBLE);
        } else {
            btnSubscription.setVisibility(View.GONE);
        }
    }
}
