/*
 * Builds and manages the app's left navigation drawer. The static factory picks one of three
 * subclasses from the data source and a playlist setting. The base constructor then locks the
 * drawer closed, inflates the subclass layout into the navigation view, reads theme colours and
 * wires the version label and the sign-in and sign-out controls, after which each subclass
 * constructor sets up its own entries. Each entry setup looks its view up through the drawer and
 * returns null when the view is absent or its feature flag is off; otherwise it colours the view,
 * sets its font, text and click listener and makes it visible. Fields filled by the setup methods
 * are read later by the methods that toggle visibility.
 */
package com.brideno.refactor.leftmenu;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * Subclasses supply the layout and font styles, and decide which entries to set up once the base
 * constructor returns.
 */
public abstract class BaseLeftMenuHandler {

    /**
     * Highlight colour read once at construction; subclasses may reuse it, while the sign-in and
     * sign-out styling reads its own fresh copy.
     */
    protected int colorHex;
    /**
     * Set by setupSubscriptionView and read by updateSubscriptionView, which does nothing while it
     * is still null.
     */
    protected TextView btnSubscription;
    /**
     * Text colour shared by the sub-item entries and the sign-in prompt.
     */
    protected int subtitleColour;
    /**
     * Icon colour; starts as the normal text colour, and NewLeftMenuHandlerImpl replaces it with
     * the highlight colour.
     */
    protected int colorIcon;

    /**
     * May be null, in which case findViewById yields null and every setup method returns null
     * without touching any view.
     */
    private DrawerLayout drawerLayout;
    /**
     * Assigned by setupSignInButton; setupSignInAndSignOutButton needs this and signOutButton to
     * be non-null.
     */
    private TextView signIn;
    /**
     * Assigned by setupSignOutButton; one button serves as sign-out, sign-in or free-trial action
     * depending on login state.
     */
    private Button signOutButton;

    protected BaseLeftMenuHandler(DrawerLayout drawerLayout, View.OnClickListener onClickListener) {
        this.drawerLayout = drawerLayout;
        if (this.drawerLayout != null) {
            // Locked closed so the user cannot swipe it open; openDrawerLayout can still open it
            // programmatically.
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // Runs before the subclass constructor body, so getLayoutId must not rely on subclass
        // fields, and the layout must exist before any entry lookup below.
        this.setupNavigationView();

        // Colours are read before the setup calls below, which use subtitleColour.
        this.colorHex = GetPropertiesApp.getHighlightHEX();
        this.subtitleColour = GetPropertiesApp.getTextNormal();
        this.colorIcon = GetPropertiesApp.getTextNormal();

        this.setupDisplayVersionApp();
        this.setupSignInButton(onClickListener);
        this.setupSignOutButton(onClickListener);
        // Must come after the two calls above because it reads the signIn and signOutButton fields
        // they assign.
        this.setupSignInAndSignOutButton();
    }

    public static BaseLeftMenuHandler getInstance(DrawerLayout drawerLayout, View.OnClickListener onClickListener) {
        BaseLeftMenuHandler instance;
        // Checked first: a Pivotshare data source, in any letter case, wins even when custom
        // playlists are enabled; otherwise the playlist setting chooses between the new and the
        // default menu.
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            instance = new PivotshareLeftMenuHandler(drawerLayout, onClickListener);
        } else if (GetPropertiesApp.isShowMyLibraryCustomPlaylists()) {
            instance = new NewLeftMenuHandlerImpl(drawerLayout, onClickListener);
        } else {
            instance = new LeftMenuHandlerImpl(drawerLayout, onClickListener);
        }
        return instance;
    }

    /**
     * Layout inflated into the navigation frame; called from the base constructor, before subclass
     * fields are initialised.
     */
    abstract int getLayoutId();

    /**
     * FontHandler style number for group titles.
     */
    abstract int getStyleFontTitleGroup();

    /**
     * FontHandler style number for sub-item entries.
     */
    abstract int getStyleFontTitleSubItem();

    public void closeDrawerLayout() {
        // Only closes when open, so calling it on a closed drawer does nothing.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Searches inside the drawer; the result is cast to whatever type the caller assigns it to, so
     * an id of another view type fails with ClassCastException at the call site.
     */
    protected <T extends View> T findViewById(int id) {
        if (this.drawerLayout != null) {
            return drawerLayout.findViewById(id);
        }
        return null;
    }

    /**
     * Falls back to an empty string when no context is set.
     */
    protected String getString(int resourceId) {
        if (LVATabUtilities.context != null) {
            return LVATabUtilities.context.getString(resourceId);
        } else {
            return "";
        }
    }

    public void openDrawerLayout() {
        if (!this.drawerLayout.isDrawerOpen(Gravity.START)) {
            // Refreshes the version label before each opening; it only does work while the label
            // is not yet visible.
            this.setupDisplayVersionApp();
            this.drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * No feature flag here: the entry is shown whenever the layout contains it, and it keeps the
     * text from the layout.
     */
    public TextView setupAboutView(View.OnClickListener onClickListener) {
        int id = R.id.about;
        TextView view = findViewById(id);
        if (view == null) {
            return null;
        }
        view.setTextColor(subtitleColour);
        view.setOnClickListener(onClickListener);
        FontHandler.setupFont(view, getStyleFontTitleSubItem());
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public TextView setupAudioDownloadView(View.OnClickListener onClickListener) {
        // Set up only when audio is shown as a browse tab; otherwise the view is left as the
        // layout defines it.
        if (ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment()) {
            int id = R.id.audio;
            TextView view = findViewById(id);
            if (view == null) {
                return null;
            }
            String audioDownload = GetPropertiesApp.getAudioDownloadLabel();
            view.setText(audioDownload);
            view.setTextColor(subtitleColour);
            view.setOnClickListener(onClickListener);
            FontHandler.setupFont(view, getStyleFontTitleSubItem());
            view.setText(audioDownload);
            view.setVisibility(View.VISIBLE);
            return view;
        }
        return null;
    }

    public View setupDisplayVersionApp() {
        int id = R.id.tx_app_version;
        View hiddenInformation = findViewById(id);
        // An already visible label was styled earlier and is returned unchanged, which keeps
        // repeated calls from openDrawerLayout cheap.
        if (hiddenInformation == null || hiddenInformation.getVisibility() == View.VISIBLE) {
            return hiddenInformation;
        }

        // For example, a version value of 5 becomes the text "v 5"; an empty string hides the
        // label instead.
        String currentVersion = String.valueOf(GetPropertiesApp.getCurrentVersionApp());
        if (!TextUtils.isEmpty(currentVersion)) {
            TextView appVersion = (TextView) hiddenInformation;
            // Fixed font style 9 and a fixed grey colour, independent of the theme colours.
            FontHandler.setupFont(appVersion, 9);
            appVersion.setTextColor(Color.parseColor("#CECECE"));
            appVersion.setText(String.format("v %s", currentVersion));
            appVersion.setVisibility(View.VISIBLE);
        } else {
            hiddenInformation.setVisibility(View.GONE);
        }
        return hiddenInformation;
    }

    public TextView setupFaqsView(View.OnClickListener onClickListener) {
        String faqsValue = LVATabUtilities.getAppProperty("HideSidebarFAQ");
        // Hidden only when the property is exactly "1"; null, "0" or any other value shows the
        // entry.
        if (faqsValue != null && faqsValue.equals("1")) {
            return null;
        }

        int id = R.id.faqs;
        TextView view = findViewById(id);
        if (view == null) {
            return null;
        }
        view.setTextColor(subtitleColour);
        view.setOnClickListener(onClickListener);
        FontHandler.setupFont(view, getStyleFontTitleSubItem());
        view.setText(GetPropertiesApp.getFAQLabel());
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public TextView setupFavoriteView(View.OnClickListener onClickListener) {
        // Uses the same flag that controls the favourite icon on the video detail screen.
        if (ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen() == false) {
            return null;
        }

        int id = R.id.favourites;
        TextView view = findViewById(id);
        if (view == null) {
            return null;
        }
        view.setTextColor(subtitleColour);
        view.setOnClickListener(onClickListener);
        FontHandler.setupFont(view, getStyleFontTitleSubItem());
        view.setText(GetPropertiesApp.getFavoritesLabel());
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Sets up the profile and subscription entries, then hides the subscription entry;
     * updateSubscriptionView later decides whether it becomes visible.
     */
    protected void setupGroupAccount(View.OnClickListener onClickListener) {
        this.setupProfileView(onClickListener);
        View view = this.setupSubscriptionView(onClickListener);
        if(view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public ViewGroup setupNavigationView() {
        int leftMenuColour = GetPropertiesApp.getBackgroundLeftMenu();
        int id = R.id.nav_view;
        ViewGroup navigationView = findViewById(id);
        if (navigationView == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(navigationView.getContext());
        int layoutId = this.getLayoutId();
        // Inflated with the navigation view as parent for layout parameters but not attached; it
        // is added to the frame below, and dropped if the frame is missing.
        View groupMenus = inflater.inflate(layoutId, navigationView, false);
        int leftMenuLayoutId = R.id.framelayout_leftmenu;
        FrameLayout frameLayoutLeftMenu = navigationView.findViewById(leftMenuLayoutId);
        if(frameLayoutLeftMenu != null) {
            frameLayoutLeftMenu.addView(groupMenus);
        }

        int progressLeftMenuLayoutId = R.id.progress_leftmenu;
        ProgressBar progressLeftMenu = navigationView.findViewById(progressLeftMenuLayoutId);
        if (progressLeftMenu != null) {
            // The loading spinner is hidden once the menu content is in place.
            progressLeftMenu.setVisibility(View.GONE);
        }

        navigationView.setBackgroundColor(leftMenuColour);
        return navigationView;
    }

    public TextView setupProfileView(View.OnClickListener onClickListener) {
        if(ConditionUsingFeature.isShowProfileIconInSideDetailVideoScreen() == false) {
            return null;
        }

        int id = R.id.profile;
        TextView view = findViewById(id);
        if (view == null) {
            return null;
        }
        view.setTextColor(subtitleColour);
        view.setOnClickListener(onClickListener);
        FontHandler.setupFont(view, getStyleFontTitleSubItem());
        view.setText(GetPropertiesApp.getProfileLabel());
        view.setVisibility(View.VISIBLE);

        return view;
    }

    public void setupSignInAndSignOutButton() {
        // Local value shadows the field, so each call picks up the current highlight colour.
        int colorHex = GetPropertiesApp.getHighlightHEX();
        if (signOutButton == null || signIn == null) {
            return;
        }

        // Logged in: the button is outlined in the highlight colour and reads as sign-out, and the
        // sign-in prompt is hidden.
        if (CheckoutApp.loggedIn()) {
            signOutButton.setTextColor(colorHex);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // A 2 dp stroke and 4 dp corners, converted to pixels for the screen density.
            drawable.setStroke(LVATabUtilities.dpToPx(2.0F), colorHex);
            drawable.setColor(Color.TRANSPARENT);
            drawable.setCornerRadius(LVATabUtilities.dpToPx(4.0F));
            signOutButton.setBackground(drawable);
            signOutButton.setTextSize(14.0f);
            String localizedSignOutText = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_out));
            signOutButton.setText(localizedSignOutText);

            signIn.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
        } else {
            // Logged out: the same button becomes a filled highlight button with near-white text.
            int colorHexWhite = Color.parseColor("#FEFEFE");
            signOutButton.setTextColor(colorHexWhite);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(colorHex);
            drawable.setStroke(LVATabUtilities.dpToPx(2.0F), colorHex);
            drawable.setCornerRadius(LVATabUtilities.dpToPx(4.0F));
            signOutButton.setBackground(drawable);
            FontHandler.setupFont(signOutButton, 6);
            // With subscription bundles on offer, the button advertises the free trial and the
            // sign-in prompt stays for existing accounts; otherwise the button itself becomes the
            // sign-in action and the prompt is hidden.
            if (Utilities.subscriptionBundlesOnOffer()) {
                String startFreeTrialText = Utilities.getStartFreeTrialButtonText();
                signOutButton.setText(startFreeTrialText);
                signOutButton.setVisibility(View.VISIBLE);
                signIn.setVisibility(View.VISIBLE);
            } else {
                signOutButton.setVisibility(View.VISIBLE);
                String localizedSignIn = LVATabUtilities.getLocalizedString(getString(R.string.sign_in));
                signOutButton.setText(localizedSignIn);

                signIn.setVisibility(View.GONE);
            }
        }
    }

    public TextView setupSignInButton(View.OnClickListener onClickListener) {
        // Requires LVATabUtilities.mainActivity to be set. With localized texts A and B, the
        // markup is "A <u>B</u>.", which Html.fromHtml renders with B underlined; the translations
        // go into the markup as they are.
        String baseText = LVATabUtilities.mainActivity.getString(R.string.already_have_an_account);
        String styleText = LVATabUtilities.getLocalizedString(baseText) + " ";
        String signInText = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in_here));
        String underline = "<u>" + signInText + "</u>";
        styleText += underline + ".";

        int id = R.id.tv_sign_in;
        // Assigned even when null, so setupSignInAndSignOutButton sees a missing view and returns
        // early.
        signIn = findViewById(id);
        if (signIn == null) {
            return null;
        }
        signIn.setText(Html.fromHtml(styleText));
        signIn.setTextColor(subtitleColour);
        FontHandler.setupFont(signIn, 6);
        signIn.setOnClickListener(onClickListener);
        signIn.setVisibility(View.VISIBLE);
        return signIn;
    }

    public TextView setupSignOutButton(View.OnClickListener onClickListener) {
        int id = R.id.sign_out;
        // Stored in the field for setupSignInAndSignOutButton, even when null.
        signOutButton = findViewById(id);
        if (signOutButton == null) {
            return null;
        }
        // Only the listener and font are set here; text, colours and background depend on login
        // state and come from setupSignInAndSignOutButton.
        signOutButton.setOnClickListener(onClickListener);
        FontHandler.setupFont(signOutButton, 6);
        signOutButton.setVisibility(View.VISIBLE);
        return signOutButton;
    }

    public TextView setupSubscriptionView(View.OnClickListener onClickListener) {
        int id = R.id.subscription;
        // Kept in the field so updateSubscriptionView can toggle it later.
        btnSubscription = findViewById(id);
        if (btnSubscription == null) {
            return null;
        }
        String subscriptionManageText = LVATabUtilities.getLocalizedString(getString(R.string.manage_my_subscription));
        btnSubscription.setText(subscriptionManageText);
        btnSubscription.setTextColor(subtitleColour);
        btnSubscription.setOnClickListener(onClickListener);
        FontHandler.setupFont(this.btnSubscription, getStyleFontTitleSubItem());
        btnSubscription.setVisibility(View.VISIBLE);
        return btnSubscription;
    }

    /**
     * Shows or hides btnSubscription according to the current login state.
     */
    public abstract void updateSubscriptionView();

    public TextView setupSupportView(View.OnClickListener onClickListener) {
        String supportValue = LVATabUtilities.getAppProperty("HideSidebarSupport");
        // Same rule as the FAQ entry: only the exact value "1" hides it.
        if (supportValue != null && supportValue.equals("1")) {
            return null;
        }

        int id = R.id.support;
        TextView view = findViewById(id);
        if (view == null) return null;

        view.setTextColor(subtitleColour);
        view.setOnClickListener(onClickListener);
        FontHandler.setupFont(view, getStyleFontTitleSubItem());
        view.setText(GetPropertiesApp.getSupportLabel());
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public TextView setupVideoDownloadView(View.OnClickListener onClickListener) {
        // Gated by the sidebar downloads flag; the label comes from app properties.
        if (ConditionUsingFeature.isShowSidebarDownloads() == false) {
            return null;
        }

        int id = R.id.downloads;
        TextView view = findViewById(id);
        if (view == null) {
            return null;
        }
        view.setTextColor(subtitleColour);
        view.setOnClickListener(onClickListener);
        FontHandler.setupFont(view, getStyleFontTitleSubItem());
        view.setText(GetPropertiesApp.getDownloadsLabel());
        view.setVisibility(View.VISIBLE);

        return view;
    }

    public TextView setupWatchlistView(View.OnClickListener onClickListener) {
        // Gated by the same flag as the watchlist icon on the video detail screen.
        if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen() == false) {
            return null;
        }

        int id = R.id.watchlist;
        TextView view = findViewById(id);
        if (view == null) {
            return null;
        }
        view.setTextColor(subtitleColour);
        view.setOnClickListener(onClickListener);

        FontHandler.setupFont(view, getStyleFontTitleSubItem());
        view.setVisibility(View.VISIBLE);

        String watchLaterLabel = GetPropertiesApp.getWatchlistLabel();
        view.setText(watchLaterLabel);

        return view;
    }
}
