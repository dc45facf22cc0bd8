/*
 * Static holder of the app's process-wide state and helpers. context must be set before most
 * methods run, since resources, services, fonts and the request queue all come from it;
 * mainActivity is optional and is checked where it may be null. The app properties map is filled
 * in layers: setAppProperties adds parsed file lines, and later files and the API overwrite
 * matching keys. Property lookups fall back from a tab's properties to this map and then to a
 * default. Tabs, videos and preview items are filled by the loading chain in IntegrationVidApp and
 * read by every screen.
 */
package com.brideno.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brideno.event.Event;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.font.FontStyle;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared state (the loaded app properties, tabs and videos, the main screen, the request
 * queue) and the helpers every screen uses.
 */
public class LVATabUtilities {
    public static Context context;
    public static MainActivity mainActivity;
    public static ViewPager viewPager;
    public static RequestQueue volleyRequestQueue;
    /**
     * The context the current queue was made with, kept to detect a changed context.
     */
    private static Context volleyContext;

    /** The app properties: the properties_app file, then the channel's properties from the API. */
    public static Map<String, String> appProperties = new HashMap<>();
    /**
     * Basic channel information from the API, for example SourceChannelId.
     */
    public static Map<String, String> appBasicInfo = new HashMap<>();
    /**
     * Translations keyed by the interface text they replace.
     */
    public static Map<String, String> localizedStrings = new HashMap<>();
    public static Map<String, String> currentViewProperties = new HashMap<>();
    public static String appId;
    public static String dataSource;

    /**
     * Tabs and videos by id; a tab's items point to other tabs through their child id.
     */
    public static Map<String, Tab> vidAppTabs = new HashMap<>();
    public static Map<String, Video> vidAppVideos = new HashMap<>();
    public static List<Tab> mainTabs = new ArrayList<>();
    public static List<String> previewItems = new ArrayList<>();
    public static List<Event> currentMonthEvents = new ArrayList<>();

    /**
     * Set once the whole startup chain has run; it keeps getAppProperties from loading the channel
     * again.
     */
    public static boolean isDoneLoadData;
    public static int lastSavedOrientation;
    public static String productBeingPurchased;

    /**
     * Created on first use from the assets and then cached.
     */
    private static Typeface customFont1;
    private static Typeface customFont2;

    public static void setupVolley() {
        // A new queue is made on first use and whenever context has changed since the last queue
        // was made.
        if (volleyRequestQueue == null || volleyContext != context) {
            volleyContext = context;
            volleyRequestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Lines of the raw resource of that name.
     */
    public static String[] readPropertiesFile(String fileName) {
        // The name is resolved at run time among this package's raw resources; getIdentifier
        // returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(id), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so callers need no try block.
            throw new IllegalStateException("Cannot read " + fileName, e);
        }
        return lines.toArray(new String[0]);
    }

    /**
     * Adds "Key=Value" lines to the app properties; blank lines and lines starting with # are
     * skipped. AppId and DataSource name the channel.
     */
    public static void setAppProperties(String[] lines) {
        for (String line : lines) {
            // Split at the first '=' only: "Title = a=b" stores key "Title" with value "a=b", both
            // trimmed. A repeated key keeps the last value read.
            String trimmed = line.trim();
            int equals = trimmed.indexOf('=');
            if (trimmed.isEmpty() || trimmed.startsWith("#") || equals < 0) {
                continue;
            }
            appProperties.put(trimmed.substring(0, equals).trim(), trimmed.substring(equals + 1).trim());
        }
        // Re-read from the whole map after every file, so a file without AppId keeps the id an
        // earlier file set.
        appId = appProperties.get("AppId");
        dataSource = appProperties.get("DataSource");
    }

    /**
     * Each of these reads adds to the same map, so the order of the calls decides which file wins
     * a shared key.
     */
    public static void readIap() {
        setAppProperties(readPropertiesFile("iap"));
    }

    public static void readVimeo() {
        setAppProperties(readPropertiesFile("vimeo"));
    }

    public static void readIapBundles() {
        setAppProperties(readPropertiesFile("iap_bundles"));
    }

    public static void readIapUpgrades() {
        setAppProperties(readPropertiesFile("iap_upgrades"));
    }

    public static String getAppId() {
        return appId;
    }

    public static String getDataSource() {
        return dataSource;
    }

    public static String getSourceChannelId() {
        // Null until the basic information has loaded.
        return appBasicInfo.get("SourceChannelId");
    }

    /**
     * Null when the channel does not set the property.
     */
    public static String getAppProperty(String key) {
        return appProperties.get(key);
    }

    /**
     * The property, or the default when the channel leaves it unset or empty. Colour values come
     * with a #, like their defaults.
     */
    public static String getAppProperty(String key, String defaultValue) {
        return getPropertyTabAppDefault(key, null, defaultValue);
    }

    public static String getAppProperty(String key, int defaultStringId) {
        // The default is the resource string passed through the channel's translations.
        return getAppProperty(key, getLocalizedString(context.getString(defaultStringId)));
    }

    /**
     * The value from the tab's properties, else from the app properties, else the default. Colour
     * values ("…HEX") come with the # that Color.parseColor needs.
     */
    public static String getPropertyTabAppDefault(String key, Map<String, String> tabProperties, String defaultValue) {
        // An empty tab value counts as missing, like an empty app value. Example: key "TintHEX"
        // with tab value "" and app value "FF0000" returns "#FF0000".
        String value = tabProperties != null ? tabProperties.get(key) : null;
        if (TextUtils.isEmpty(value)) {
            value = appProperties.get(key);
        }
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return key.endsWith("HEX") && !value.startsWith("#") ? "#" + value : value;
    }

    /**
     * Properties of a main tab, or of its sub tab and sub-sub tab by position (-1 for none).
     */
    public static Map<String, String> getTabProperties(int tabNumber, int subTabNumber, int subSubTabNumber) {
        // An out-of-range main tab gives a fresh empty map, not null.
        if (tabNumber < 0 || tabNumber >= mainTabs.size()) {
            return new HashMap<>();
        }
        Tab tab = mainTabs.get(tabNumber);
        // Walks down at most two levels, and a negative number stops the walk at the current tab.
        // So (1, 2, -1) gives the properties of the tab that item 2 of main tab 1 points to.
        for (int childNumber : new int[]{subTabNumber, subSubTabNumber}) {
            if (tab == null || childNumber < 0) {
                break;
            }
            List<TabItem> items = tab.getItemList();
            // An item index past the end of the list, or a child id not in vidAppTabs, leaves tab
            // null and ends in an empty map.
            tab = childNumber < items.size() ? vidAppTabs.get(items.get(childNumber).getChildId()) : null;
        }
        // When the tab has properties its own map is returned, so writes to the result change the
        // loaded tab.
        return tab != null && tab.getProperties() != null ? tab.getProperties() : new HashMap<String, String>();
    }

    /**
     * The channel's translation of an interface text, or the text itself.
     */
    public static String getLocalizedString(String text) {
        String localized = localizedStrings.get(text);
        // An empty translation falls back to the text.
        return TextUtils.isEmpty(localized) ? text : localized;
    }

    public static float getScreenDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: 3 dp at density 2.625 is 7.875, which gives 8.
        return Math.round(dp * getScreenDensity());
    }

    public static int[] getScreenSize() {
        return LVAButtonGroup.getScreenSize(mainActivity);
    }

    public static String getDeviceSizeCategory() {
        // Only the size bits of screenLayout are compared; undefined and normal sizes both give
        // "normal".
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "normal";
        }
    }

    /**
     * Height of the bottom tab bar, 0 before it is laid out.
     */
    public static int getTabBarHeight() {
        View tabBar = mainActivity != null ? mainActivity.findViewById(R.id.slidingTabLayoutContainer) : null;
        return tabBar != null ? tabBar.getHeight() : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** The channel's header font. */
    public static Typeface getCustomFont1() {
        if (customFont1 == null) {
            // The file name comes from FontHandler; the font is built once, and later calls reuse
            // it.
            customFont1 = Typeface.createFromAsset(context.getAssets(), "fonts/" + FontHandler.getNameFont(FontStyle.HEADER));
        }
        return customFont1;
    }

    /** The channel's body font. */
    public static Typeface getCustomFont2() {
        if (customFont2 == null) {
            customFont2 = Typeface.createFromAsset(context.getAssets(), "fonts/" + FontHandler.getNameFont(FontStyle.BODY));
        }
        return customFont2;
    }

    public static Typeface getDefaultFont() {
        return Typeface.DEFAULT;
    }

    public static boolean isConnected() {
        NetworkInfo networkInfo = activeNetwork();
        // No active network, or no ConnectivityManager, means not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo networkInfo = activeNetwork();
        // True for Wi-Fi only; other connection types give false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean checkGooglePlayAvailable() {
        try {
            // Only checks that the Google Play services package is installed, not its version or
            // state.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideKeyboard() {
        // Does nothing when no view has focus.
        if (mainActivity != null && mainActivity.getCurrentFocus() != null) {
            hideSoftKeyboard(mainActivity.getCurrentFocus());
        }
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Throws ActivityNotFoundException when nothing can open the URL. */
    public static void openBrowser(String url) {
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void goToAppInAppStore(String packageName) {
        goToAppStoreViaUrl("market://details?id=" + packageName);
    }

    public static void goToAppStoreViaPackageName(String packageName) {
        goToAppInAppStore(packageName);
    }

    /**
     * Opens a market:// link in the store app, or its web page when there is no store app.
     */
    public static void goToAppStoreViaUrl(String marketUrl) {
        try {
            openBrowser(marketUrl);
        } catch (android.content.ActivityNotFoundException e) {
            openBrowser(marketUrl.replace("market://", "https://play.google.com/store/apps/"));
        }
    }

    public static void openAppInGooglePlay() {
        goToAppInAppStore(context.getPackageName());
    }

    public static void openMySubscriptionsInGooglePlay() {
        openBrowser("https://play.google.com/store/account/subscriptions?package=" + context.getPackageName());
    }

    /**
     * The player plays a downloaded video from its file.
     */
    public static void playVideoFromFile(Video video, String videoStartTime) {
        PreviewVideoActivity.play(mainActivity, videoStartTime, video.getVideoId(), video.getTabId());
    }

    public static void showPurchaseOption(IItem item) {
        // Collections are offered as "collection" items and everything else as "video" items.
        Utilities.showPurchaseScreen(new ItemToPurchase(item.isCollection() ? "collection" : "video", item.getItemId()));
    }

    public static boolean purchaseScreenAlreadyLoaded() {
        // False before mainActivity exists.
        return mainActivity != null && mainActivity.getSupportFragmentManager().findFragmentByTag("PurchaseScreen") != null;
    }

    /** The welcome purchase screen shown at start is open. */
    public static boolean welcomeScreenAlreadyLoaded() {
        return FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast") != null;
    }

    /**
     * Shows "coming soon" over an item that is not published yet, and dims it.
     */
    public static void showOrHideComingSoon(View comingSoon, String itemId, ViewGroup itemView) {
        Video video = vidAppVideos.get(itemId);
        Tab tab = vidAppTabs.get(itemId);
        // A video entry wins when the id is in both maps; an id in neither map is shown normally.
        boolean comingSoonItem = video != null ? !video.isPublished() : tab != null && !tab.isPublished();
        comingSoon.setVisibility(comingSoonItem ? View.VISIBLE : View.GONE);
        if (itemView != null) {
            // Half opacity marks an unpublished item; 1 restores a reused item view.
            itemView.setAlpha(comingSoonItem ? 0.5f : 1f);
        }
    }

    /**
     * A round button of the given width and colour with an arrow of the text colour.
     */
    public static ImageButton createRoundButton(String name, int width, int color, int textColor) {
        ImageButton button = new ImageButton(mainActivity);
        button.setContentDescription(name);
        // The oval fills the button's square bounds, width by width, so it draws a circle.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        button.setBackground(circle);
        button.setImageResource(R.drawable.ic_go_to);
        // SRC_IN recolours the arrow's opaque pixels to textColor.
        button.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        button.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        return button;
    }

    /** The PDF, document or e-book file of a resource: a relative name is on the channel's CDN. */
    public static String getUrlPDF(String url) {
        // Any URL containing "http" is used as is; otherwise "guide.pdf" becomes cdnBaseURL + app
        // id + "/guide.pdf".
        return url.contains("http") ? url : IntegrationVidApp.cdnBaseURL + getAppId() + "/" + url;
    }

    public static Boolean isIAPPurchased(String productId) {
        Product product = BillingHandler.getInstance().getVidAppProducts().get(productId);
        // Unknown product ids count as not purchased.
        return product != null && product.getPurchased();
    }

    /**
     * The purchases the customer made outside the app, as the channel's API knows them.
     */
    public static void updateRentalIAPStatusesFromVidappServer() {
        // Skipped while the main activity or its loader is missing; the request itself also needs
        // a signed-in customer.
        if (mainActivity != null && mainActivity.getIntegrationVidApp() != null) {
            mainActivity.getIntegrationVidApp().getExternalPurchases();
        }
    }

    /**
     * At sign-out the products stay unlocked only for Google Play purchases of this device.
     */
    public static void clearUnlockProducts() {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            product.setPurchasedExternal(false);
            // The external purchase flag is cleared first, then purchased is reset to the
            // product's Google Play state, and the values are saved.
            product.setPurchased(product.getPurchasedGooglePlay());
        }
        Utilities.saveIAPPurchasedValues();
    }

    /**
     * Pivotshare products are unlocked by the signed-in account only.
     */
    public static void clearUnlockProductsForPivotshare() {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            product.setPurchasedExternal(false);
            // Every product is locked, Google Play purchases included.
            product.setPurchased(false);
        }
        Utilities.saveIAPPurchasedValues();
    }
}
