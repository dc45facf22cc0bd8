/*
 * Left menu for the Pivotshare data source, which the factory checks before any other setting. On
 * top of the base setup it adds the account group, FAQ, support and about entries.
 */
package com.brideno.refactor.leftmenu;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;

public class PivotshareLeftMenuHandler extends BaseLeftMenuHandler {

    protected PivotshareLeftMenuHandler(DrawerLayout drawerLayout, View.OnClickListener onClickListener) {
        super(drawerLayout, onClickListener);
        this.setupGroupAccount(onClickListener);
        this.setupFaqsView(onClickListener);
        this.setupSupportView(onClickListener);
        // Among the three menus, only this one sets up the about entry.
        this.setupAboutView(onClickListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_pivotshare_left_menu;
    }

    @Override
    int getStyleFontTitleGroup() {
        return 4;
    }

    @Override
    int getStyleFontTitleSubItem() {
        return 4;
    }

    @Override
    public void updateSubscriptionView() {
        // Does nothing without a subscription entry; otherwise only logged-in users see it.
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
