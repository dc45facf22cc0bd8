/*
 * Left menu used when custom playlists are enabled and the data source is not Pivotshare. After
 * the base setup it switches the icon colour to the highlight colour, then sets up a flat list of
 * entries: library, profile, subscription, support and FAQ.
 */
package com.brideno.refactor.leftmenu;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class NewLeftMenuHandlerImpl extends BaseLeftMenuHandler {

    protected NewLeftMenuHandlerImpl(DrawerLayout drawerLayout, View.OnClickListener onClickListener) {
        super(drawerLayout, onClickListener);
        // Replaces the normal text colour that the base constructor assigned.
        this.colorIcon = this.colorHex;
        this.setupMyLibraryView(onClickListener);
        this.setupProfileView(onClickListener);
        // Unlike setupGroupAccount, this leaves the subscription entry visible until
        // updateSubscriptionView is called.
        this.setupSubscriptionView(onClickListener);
        this.setupSupportView(onClickListener);
        this.setupFaqsView(onClickListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_new_left_menu;
    }

    @Override
    int getStyleFontTitleGroup() {
        return 4;
    }

    @Override
    int getStyleFontTitleSubItem() {
        return 4;
    }

    /**
     * Library entry labelled with the configured library name and styled with the group-title
     * font; returns null when the layout lacks it.
     */
    private TextView setupMyLibraryView(View.OnClickListener onClickListener) {
        int id = R.id.library;
        TextView view = findViewById(id);
        if (view == null) {
            return null;
        }
        String libraryText = GetPropertiesApp.getNameMyLibrary();
        view.setText(libraryText);
        view.setTextColor(this.subtitleColour);
        FontHandler.setupFont(view, getStyleFontTitleGroup());
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(onClickListener);
        return view;
    }

    @Override
    public void updateSubscriptionView() {
        // Does nothing when no subscription entry was found; otherwise only logged-in users see
        // it.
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
