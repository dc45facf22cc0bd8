/*
 * Configures a toolbar view for one tab and handles clicks on its buttons. setupToolbarView is the
 * entry point: it colours the toolbar and status bar, picks a title form, and then shows and tints
 * the search, filter, more and notification buttons according to the tab's flags. Each button
 * setup looks the button up inside the toolbar and returns quietly when the layout lacks it.
 * Otherwise it registers this object as the click listener, so onClick dispatches on the view id.
 * dispose clears the toolbar and tab references, after which setupToolbarView does nothing and the
 * tab-dependent clicks fall back as described in onClick.
 */
package com.brideno.refactor.toolbar;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.FilterTab;
import com.brideno.react.NotificationFragment;
import com.brideno.react.SearchReactFragment;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class ToolBarPresenter implements View.OnClickListener {
    // toolbar of each view
    private View toolbar;
    private Tab tab;

    /**
     * A null view leaves both fields null, which makes setupToolbarView return without doing
     * anything. The toolbar is made visible here, before any setup runs.
     */
    public ToolBarPresenter(View view, Tab tab) {
        if (view != null) {
            toolbar = view;
            toolbar.setVisibility(View.VISIBLE);
            this.tab = tab;
        }
    }

    private void setUpFilterButton() {
        ImageView filterButton = toolbar.findViewById(R.id.filter_button);
        if (filterButton == null) {
            return;
        }
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        filterButton.setOnClickListener(this);
    }

    /**
     * Wires the expand button to the same back-press action as the back button.
     */
    private void setupExpandIcon(Toolbar toolbar) {
        ImageButton expandButton = toolbar.findViewById(R.id.im_expand);
        if (expandButton != null) {
            expandButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            expandButton.setOnClickListener(this);
        }
    }

    private void setupListModeCalendar(Toolbar toolbar) {
        ImageButton btCalendar = toolbar.findViewById(R.id.schedule_list);
        if (btCalendar == null) {
            return;
        }
        btCalendar.setVisibility(View.VISIBLE);
        btCalendar.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        btCalendar.setOnClickListener(this);

    }

    private void setupNotification() {
        ImageView notificationButton = toolbar.findViewById(R.id.notifi);
        if (notificationButton == null) {
            return;
        }
        notificationButton.setVisibility(View.VISIBLE);
        notificationButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        notificationButton.setOnClickListener(this);
    }

    /**
     * Drops both references, but the buttons keep this object as their listener, so clicks after
     * this still reach onClick with tab null.
     */
    public void dispose() {
        toolbar = null;
        tab = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_expand:
                LVATabUtilities.mainActivity.onBackPressed();
                break;
            case R.id.filter_button:
                // With no tab, for example after dispose, the filter screen opens with an empty
                // template and an empty tab id.
                if (tab != null) {
                    // open {@link FilterTab} with the tab's filter view template and tab ID.
                    FullScreenNavigator.open(FilterTab.newInstanceFullScreen(((String) tab.getProperties().get("FilterViewTemplate")), tab.getTabId()), "FilterScreen");
                } else {
                    FullScreenNavigator.open(FilterTab.newInstanceFullScreen("", ""), "FilterScreen");
                }
                break;
            case R.id.back_button:
                LVATabUtilities.mainActivity.onBackPressed();
                break;
            case R.id.menu_button:
                LVATabUtilities.hideKeyboard();
                LVATabUtilities.mainActivity.openDrawerLayout();
                break;
            // This id comes from the com.rnfs R class, the same one setupSearch looks up, so the
            // click only matches while both use that class.
            case com.rnfs.R.id.search_button:
                // open SearchReactFragment
                FullScreenNavigator.open(SearchReactFragment.newInstance(), "Search");
                break;
            case R.id.menu:
                // The collection sheet needs a tab id, so the more button does nothing once the
                // tab is gone.
                if (tab != null) {
                    CollectionBottomSheet
                            .instanceCollectionSheet(tab.getTabId())
                            .show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "CollectionBottomSheet");
                }
                break;

            case R.id.notifi:
                FullScreenNavigator.open(new NotificationFragment(), "Notification");
                break;

            default:
                break;
        }
    }

    // back button
    public void setupBackButton() {
        ImageButton backButton = toolbar.findViewById(R.id.back_button);
        if (backButton == null) {
            return;
        }
        backButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }

    public void setupHamburgerButton() {
        ImageButton menuButton = toolbar.findViewById(R.id.menu_button);
        if (menuButton == null) {
            return;
        }
        // color for hamburger btn.
        menuButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);
    }

    // Button more
    public void setupMoreButton() {
        ImageView moreButton = toolbar.findViewById(R.id.menu);
        if (moreButton == null) {
            return;
        }
        moreButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.VISIBLE);
    }

    // title text aligned to the start of the toolbar
    public void setupNavBarText(String title) {
        // Shares the title_text view with setupTitleToolbar. This variant aligns the text to the
        // start and passes 1 to FontHandler.setupFont, while that one centres the text and passes
        // 4.
        TextView navBarText = toolbar.findViewById(R.id.title_text);
        if (navBarText == null) {
            return;
        }
        navBarText.setTextColor(GetPropertiesApp.getNavBarHighlight());
        navBarText.setText(title);
        navBarText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FontHandler.setupFont(navBarText, 1);
        navBarText.setVisibility(View.VISIBLE);
    }

    public void setupSearch() {
        ImageButton searchButton = toolbar.findViewById(com.rnfs.R.id.search_button);
        if (searchButton == null) {
            return;
        }
        searchButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);
    }

    public void setupTitleImage(String titleImage) {
        ImageView titleImageView = toolbar.findViewById(R.id.title_image);
        if (titleImageView == null) {
            return;
        }

        // An empty or null name hides the image view instead of loading anything.
        if (!TextUtils.isEmpty(titleImage)) {
            titleImageView.setVisibility(View.VISIBLE);
            // For the Pivotshare data source the image comes from the NavBarTitleImage app
            // property, not from the argument.
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                Glide.with(LVATabUtilities.context).load(LVATabUtilities.appProperties.get("NavBarTitleImage")).fitCenter().into(titleImageView);
            } else {
                // Other sources treat the argument as a drawable file name and look up the part
                // before the first dot, so "logo.png" resolves the drawable named logo.
                // getIdentifier yields 0 when no such drawable exists.
                int icon = LVATabUtilities.mainActivity.getResources().getIdentifier(titleImage.split("\\.")[0],
                        "drawable", LVATabUtilities.context.getPackageName());

                Glide.with(LVATabUtilities.context).load(icon).into(titleImageView);
            }
        } else {
            titleImageView.setVisibility(View.GONE);
        }
    }

    public void setupTitleToolbar(String title) {
        TextView titleTextToolbar = toolbar.findViewById(R.id.title_text);
        if (titleTextToolbar == null) {
            return;
        }
        titleTextToolbar.setTextColor(GetPropertiesApp.getNavBarHighlight());
        titleTextToolbar.setText(title);
        titleTextToolbar.setGravity(Gravity.CENTER);
        FontHandler.setupFont(titleTextToolbar, 4);
        titleTextToolbar.setVisibility(View.VISIBLE);
    }

    public void setupToolbar() {
        // Make sure toolbar use project color
        int colorApp = GetPropertiesApp.getBackgroundNavBar();
        LVATabUtilities.setStatusBarColor(LVATabUtilities.mainActivity, colorApp);
        toolbar.setBackgroundColor(colorApp);
        toolbar.requestLayout();
    }

    // Main entry point for any view that is using this Class
    public void setupToolbarView() {
        // make sure both view and tab were set before setup.
        if (toolbar == null || tab == null) {
            return;
        }

        setupToolbar();
        // display title
        if (tab.isMainTab()) {
            String titleText = tab.getNavBarTitleText();
            if (!TextUtils.isEmpty(titleText)) {
                setupNavBarText(titleText);
            } else {
                String titleImage = (String) LVATabUtilities.appProperties.get("NavBarTitleImage");
                if (!TextUtils.isEmpty(titleImage)) {
                    setupTitleImage(titleImage);
                } else {
                    String title = (String) LVATabUtilities.appProperties.get("NavBarTitleText");
                    if (!TextUtils.isEmpty(title)) {
                        setupTitleToolbar(title);
                    } else {
                        setupTitleToolbar(tab.getName());
                    }
                }
                // The hamburger button is set up only in the branch where the tab has no nav bar
                // title text of its own.
                setupHamburgerButton();
            }
        } else {
            setupTitleToolbar(tab.getName());
            setupBackButton();
        }

        // search button
        if (tab.hasChildren() && tab.displaySearch()) {
            setupSearch();
        }
        // filter button
        if (tab.displayFilter()) {
            setUpFilterButton();
        }

        // more button
        if (tab.hasChildren() && tab.shouldShowMoreOptions()) {
            setupMoreButton();
        }
        // notification btn
        if (tab.displayNotification()) {
            setupNotification();
        }
    }
}
