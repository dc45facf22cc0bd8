/*
 * Static getters for theme colors, labels and flags, all read from app properties through
 * LVATabUtilities with fixed fallbacks. init sets isDark from the "ColorScheme" property, and many
 * light/dark choices here and in GetPropertiesDefault read that flag. Color getters that call
 * GetPropertiesFromAPI fall back to GetPropertiesDefault when any exception is thrown. Several
 * getters cache their first result in a static field, so init must run before them. A later change
 * of isDark or of the properties does not reach those cached values. Label getters prefer a
 * non-empty custom property and otherwise use a localized string resource.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;

public class GetPropertiesApp {

    /**
     * Set only by init and read on every call of the uncached light/dark getters here and in
     * GetPropertiesDefault.
     */
    public static boolean isDark;
    /**
     * Each cache field uses 0 as not yet computed; because 0 is also the int of fully transparent
     * black, a color that parses to 0 is computed again on every call.
     */
    private static int TEXT_RUNNING_TIME = 0;
    private static int BACKGROUND_RUNNING_TIME = 0;
    private static int SECONDARY_ITEM_HEX = 0;
    private static int PRIMARY_ITEM_HEX = 0;
    private static int NAV_BAR_HIGHLIGHT = 0;
    /**
     * Null until setMyLibraryMainTab runs.
     */
    private static String nameMyLibrary;
    private static int HIGHLIGHT_HEX = 0;
    private static int BACKGROUND_LEFT_MENU = 0;
    private static int TEXT_NO_VIDEO_COLOR = 0;
    private static int TEXT_NORMAL = 0;
    private static int BACKGROUND_NAV_BAR = 0;

    public static String getAddToPlayListLabel() {
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.add_to_playlist));
    }


    /**
     * Returns null when the property is absent, the value unchanged when it contains "http", and
     * otherwise cdnBaseURL + appId + "/images/" + value, so "feature.png" becomes that CDN prefix
     * followed by "/images/feature.png".
     */
    public static String getAndroidFeatureGraphicImage() {
        String androidFeatureGraphicImage = LVATabUtilities.appProperties.get("AndroidFeatureGraphic");
        if (androidFeatureGraphicImage == null) {
            return null;
        } else if (!androidFeatureGraphicImage.contains("http")) {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(IntegrationVidApp.cdnBaseURL);
            stringBuilder.append(LVATabUtilities.getAppId());
            stringBuilder.append("/images/");
            stringBuilder.append(androidFeatureGraphicImage);
            androidFeatureGraphicImage = stringBuilder.toString();
        }
        return androidFeatureGraphicImage;
    }

    /**
     * Label pattern used by every label getter here: a non-empty custom property wins, else the
     * resource text goes through LVATabUtilities.getLocalizedString.
     */
    public static String getAudioDownloadLabel() {
        String audioCustomDownload = LVATabUtilities.getAppProperty("CustomAudioDownloadsLabel");
        if (!TextUtils.isEmpty(audioCustomDownload)) {
            return audioCustomDownload;
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.audio_download_label));
    }

    public static int getBackGroundColorItemCollection() {
        if (isDark) {
            return Color.parseColor("#141414");
        }
        return Color.parseColor("#ffffff");
    }

    public static int getBackgroundColorLabelRunningTime() {
        // Cached after the first call; "#99000000" is black with alpha 0x99.
        if (BACKGROUND_RUNNING_TIME == 0) {
            BACKGROUND_RUNNING_TIME = Color.parseColor("#99000000");
        }
        return BACKGROUND_RUNNING_TIME;
    }

    public static int getBackgroundDescription() {
        // Not cached, so it follows isDark at each call.
        return !isDark ? Color.WHITE :    Color.parseColor("#101010");
    }


    /**
     * Any exception from the API parse, such as an empty or bad hex value, yields the isDark-based
     * default.
     */
    public static int getBackgroundHex() {
        try {
            return GetPropertiesFromAPI.getBackgroundHexFromAPI();
        } catch (Exception e) {
            return GetPropertiesDefault.getBackgroundHex();
        }
    }

    public static int getBackgroundLeftMenu() {
        // The first call fixes the color for the isDark value at that moment.
        if (BACKGROUND_LEFT_MENU == 0) {
            BACKGROUND_LEFT_MENU = Color.parseColor(isDark ? "#141414" : "#FEFEFE");
        }
        return BACKGROUND_LEFT_MENU;
    }


    public static int getBackgroundNavBar() {
        if (BACKGROUND_NAV_BAR == 0) {
            // An empty or unparsable value makes "#" plus it fail in parseColor with
            // IllegalArgumentException, caught below to give white.
            String bgNavBar = "#" + LVATabUtilities.getAppProperty("NavBarBackgroundHEX");
            try {
                BACKGROUND_NAV_BAR = Color.parseColor(bgNavBar);
            } catch (IllegalArgumentException e) {
                BACKGROUND_NAV_BAR = Color.WHITE;
            }
        }
        return BACKGROUND_NAV_BAR;
    }

    public static int getBgTabBarColor() {
        try {
            return GetPropertiesFromAPI.getBgTabBarColor();
        } catch (Exception e) {
            return GetPropertiesDefault.getBgTabBarColor();
        }
    }

    public static int getBgWorkoutButton() {
        try {
            return GetPropertiesFromAPI.getBgWorkoutButton();
        } catch (Exception e) {
            return GetPropertiesDefault.getBgWorkoutButton();
        }
    }

    public static int getCircuitFinishButtonHEX() {
        try {
            // Reads the map directly; any exception, including a missing value or a null map,
            // gives the fixed green below.
            final int circuitFinishButtonHEX = Color.parseColor("#" + LVATabUtilities.appProperties.get("CircuitFinishButtonHEX"));
            return circuitFinishButtonHEX;
        } catch (Exception e) {
            return Color.parseColor("#68B84D");
        }
    }

    public static int getColorFilter() {
        return GetPropertiesDefault.getColorFilter();
    }

    /**
     * Same three-way choice as GetPropertiesDefault.getBackgroundHex, but without trying the API
     * property first.
     */
    public static int getColorScheme() {
        if (isDark) {
            return Color.BLACK;
        } else if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            return Color.WHITE;
        } else
            return Color.parseColor("#FEFEFE");
    }

    public static int getColorText() {
        return isDark ? Color.WHITE : Color.BLACK;
    }

    /**
     * Fixed number matching the string from getVersionName.
     */
    public static Integer getCurrentVersionApp() {
        return 230;
    }

    /**
     * Returns -1 when the property is empty; -1 is also the int of opaque white (0xFFFFFFFF).
     */
    public static int getCustomPlayButtonColor() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPlayButtonColor"))) {
            return Color.parseColor("#" + LVATabUtilities.getAppProperty("CustomPlayButtonColor"));
        }
        return -1;
    }

    public static int getDisabledItemHEX() {
        if (!isDark) {
            return Color.parseColor("#CECECE");
        }
        return Color.parseColor("#666666");
    }


    public static String getDownloadsLabel() {
        String downloadCustom = LVATabUtilities.getAppProperty("CustomDownloadsLabel");
        if (!TextUtils.isEmpty(downloadCustom)) {
            return downloadCustom;
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.downloads));
    }

    public static String getFAQLabel() {
        String faqLabelCustom = LVATabUtilities.getAppProperty("CustomFAQLabel");
        if (!TextUtils.isEmpty(faqLabelCustom)) {
            return faqLabelCustom;
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.faqs));
    }

    public static String getFavoritesLabel() {
        String favoriteLabelCustom = LVATabUtilities.getAppProperty("CustomFavoritesLabel");
        if (!TextUtils.isEmpty(favoriteLabelCustom)) {
            return favoriteLabelCustom;
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.favourites));
    }

    public static int getHighlightHEX() {
        // If parsing fails the field stays 0, so the property is read and parsed again on the next
        // call.
        if (HIGHLIGHT_HEX == 0) {
            try {
                HIGHLIGHT_HEX = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
            } catch (Exception e) {
                HIGHLIGHT_HEX = 0;
            }
        }
        return HIGHLIGHT_HEX;
    }

    public static int getIconColor() {
        if (isDark) {
            return LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty_dark);
        } else {
            return LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty);
        }
    }

    public static int getLindSeparate() {
        return isDark ? Color.parseColor("#0a0a0a") : Color.parseColor("#FEFEFE");
    }

    /**
     * "0" is passed as the property fallback, and any value Float can't parse also gives 0f; "230"
     * gives 230.0f, while "2.3.1" gives 0f.
     */
    public static float getMinimumRequiredAppVersion() {
        String playStoreMinimumRequiredAppVersion = "0";
        playStoreMinimumRequiredAppVersion = LVATabUtilities.getAppProperty("MinimumRequiredAndroidAppVersion", playStoreMinimumRequiredAppVersion);

        try {
            return Float.parseFloat(playStoreMinimumRequiredAppVersion);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float getMinimumSuggestedAppVersion() {
        String playStoreMinimumSuggestedAppVersion = "0";
        playStoreMinimumSuggestedAppVersion = LVATabUtilities.getAppProperty("MinimumSuggestedAndroidAppVersion",
                playStoreMinimumSuggestedAppVersion);

        try {
            return Float.parseFloat(playStoreMinimumSuggestedAppVersion);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static String getNameMyLibrary() {

        return nameMyLibrary;
    }

    /**
     * A null property or exactly "FFFFFF" gives white, other values are parsed, for example
     * "FF0000" gives red, and a parse failure gives black; the result is then cached.
     */
    public static int getNavBarHighlight() {
        if (NAV_BAR_HIGHLIGHT == 0) {
            try {
                if (LVATabUtilities.getAppProperty("NavBarTitleHEX") != null && !LVATabUtilities.getAppProperty("NavBarTitleHEX").equals("FFFFFF")) {
                    NAV_BAR_HIGHLIGHT = Color.parseColor("#" + LVATabUtilities.appProperties.get("NavBarTitleHEX"));
                } else
                    NAV_BAR_HIGHLIGHT = Color.WHITE;
            } catch (Exception e) {
                NAV_BAR_HIGHLIGHT = Color.BLACK;
            }

        }
        return NAV_BAR_HIGHLIGHT;
    }

    public static int getPrimaryElevationHEX() {
        try {
            return GetPropertiesFromAPI.getPrimaryElevationHEX();
        } catch (Exception e) {
            return GetPropertiesDefault.getPrimaryElevationHEX();
        }
    }

    /**
     * Cached like the fields above, so the API value or the isDark default from the first call is
     * kept.
     */
    public static int getPrimaryItemHEX() {
        if (PRIMARY_ITEM_HEX == 0) {
            try {
                PRIMARY_ITEM_HEX = GetPropertiesFromAPI.getPrimaryItemHEX();
            } catch (Exception e) {
                PRIMARY_ITEM_HEX = GetPropertiesDefault.getPrimaryItemHEX();
            }
        }
        return PRIMARY_ITEM_HEX;
    }


    public static String getProfileLabel() {
        String profileCustom = LVATabUtilities.getAppProperty("CustomProfileLabel");
        if (!TextUtils.isEmpty(profileCustom)) {
            return profileCustom;
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.profile));
    }

    public static int getSecondaryElevationHEX() {
        try {
            int result = GetPropertiesFromAPI.getSecondaryElevationHEX();
            return result;
        } catch (Exception e) {
            return GetPropertiesDefault.getSecondaryElevationHEX();
        }
    }

    public static int getSecondaryItemHEX() {
        if (SECONDARY_ITEM_HEX == 0) {
            try {
                SECONDARY_ITEM_HEX = GetPropertiesFromAPI.getSecondaryItemHEX();
            } catch (Exception e) {
                SECONDARY_ITEM_HEX = GetPropertiesDefault.getSecondaryItemHEX();
            }
        }
        return SECONDARY_ITEM_HEX;
    }


    public static int getSelectedText() {
        if (isDark) {
            return Color.parseColor("#3E3E3E");
        } else
            return Color.parseColor("#E7E7E7");
    }

    public static String getSupportLabel() {
        String supportLabelCustom = LVATabUtilities.getAppProperty("CustomSupportLabel");
        if (!TextUtils.isEmpty(supportLabelCustom)) {
            return supportLabelCustom;
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.support));
    }

    public static int getTabBarTintHEX() {
        try {
            return GetPropertiesFromAPI.getTabBarTintHEX();
        } catch (Exception e) {
            return GetPropertiesDefault.getTabBarTintHEX();
        }
    }

    public static int getTextColorLabelRunningTime() {
        if (TEXT_RUNNING_TIME == 0) {
            TEXT_RUNNING_TIME = Color.parseColor("#FEFEFE");
        }
        return TEXT_RUNNING_TIME;
    }

    public static int getTextColorNoVideo() {
        if (TEXT_NO_VIDEO_COLOR == 0) {
            TEXT_NO_VIDEO_COLOR = Color.parseColor("#A1A1A1");
        }
        return TEXT_NO_VIDEO_COLOR;
    }

    public static int getTextNormal() {
        if (TEXT_NORMAL == 0) {
            TEXT_NORMAL = Color.parseColor(isDark ? "#FEFEFE" : "#484848");
        }
        return TEXT_NORMAL;
    }

    public static String getVersionName() {
        return "230";
    }

    public static String getWatchlistLabel() {
        String watchlistCustom = LVATabUtilities.getAppProperty("CustomWatchlistLabel");
        if (!TextUtils.isEmpty(watchlistCustom)) {
            return watchlistCustom;
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.my_list));
    }


    /**
     * A null map or a missing "ColorScheme" counts as "Light"; only the exact string "Dark" sets
     * isDark.
     */
    public static void init() {
        final String colorScheme = LVATabUtilities.appProperties != null && LVATabUtilities.appProperties.get("ColorScheme") != null ? LVATabUtilities.appProperties.get("ColorScheme") : "Light";
        if (colorScheme.equals("Dark")) {
            isDark = true;
        } else {
            isDark = false;
        }
    }

    public static boolean isCalendarHideMarkCompletePreviously() {
        // A missing property counts as false, like the null-checked flags
        // below.
        return "1".equals(LVATabUtilities.getAppProperty("CalendarHideMarkCompletePreviously"));
    }

    /**
     * Luminance below 0.5 counts as dark, so black (0.0) gives true and white (1.0) gives false.
     */
    public static boolean isColorDark(int colorInt) {
        return ColorUtils.calculateLuminance(colorInt) < 0.5;
    }

    public static boolean isHideItemStampsForCollection() {
        String hideVideo = LVATabUtilities.getAppProperty("HideItemCountOnCollectionThumbnails");
        // Only the exact string "1" hides; null or any other value shows.
        return hideVideo != null && hideVideo.equals("1");
    }

    public static boolean isHideItemStampsForVideo() {
        String hideVideo = LVATabUtilities.getAppProperty("HideTimestampOnVideoThumbnails");
        return hideVideo != null && hideVideo.equals("1");
    }

    /**
     * False before setMyLibraryMainTab has run, since nameMyLibrary is still null then.
     */
    public static boolean isShowMyLibraryCustomPlaylists() {
        return !TextUtils.isEmpty(nameMyLibrary);
    }

    public static boolean isVideosCanOnlyBeCompletedOnce() {
        // As with the flags above, only "1" turns it on.
        if ("1".equals(LVATabUtilities.getAppProperty("VideosCanOnlyBeCompletedOnce"))) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean sendProgressTrackingUpdates() {
        if ("1".equals(LVATabUtilities.getAppProperty("SendProgressTrackingUpdates"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty or null argument stores the localized "my library" resource text instead.
     */
    public static void setMyLibraryMainTab(String myLibraryMainTab) {
        if (!TextUtils.isEmpty(myLibraryMainTab)) {
            GetPropertiesApp.nameMyLibrary = myLibraryMainTab;
        } else {
            nameMyLibrary = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.my_library));
        }
    }

    /**
     * True if any main tab's template name is exactly "Calendar View"; an empty tab list gives
     * false.
     */
    public static Boolean supportsSchedulingAndTracking() {
        for (Tab mainTab : LVATabUtilities.mainTabs) {
            if (mainTab.getTemplateName().equals("Calendar View")) {
                return true;
            }
        }
        return false;
    }
}
