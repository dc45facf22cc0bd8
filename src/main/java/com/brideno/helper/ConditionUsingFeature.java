/*
 * Static switches read fresh from the app properties on every call, so a changed property takes
 * effect the next time it is asked. Most are either on only when exactly "1", or on unless a Hide
 * property is exactly "1". The details-design checks match by prefix, and two switches depend on
 * stored flags instead.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.utilities.ObjectPool;

/**
 * Which optional features this channel uses, read from its app properties. A "Hide…" property set
 * to "1" turns a shown-by-default item off; the other switches are off unless set to "1".
 */
public class ConditionUsingFeature {

    private static boolean isOn(String property) {
        // Only the exact text "1" is on: null, "0", "true" or " 1" all count as off.
        return "1".equals(LVATabUtilities.getAppProperty(property));
    }

    private static String itemDetailsDesign() {
        return ObjectPool.valueString(LVATabUtilities.getAppProperty("ItemDetailsDesign"));
    }

    public static boolean allowFilterMatchAllTagsSelected() {
        return isOn("FilterMatchAllTagsSelected");
    }

    /**
     * The onboarding screens are shown once, until the next sign-out.
     */
    public static boolean allowOnBoardScreen() {
        return !SharedPreferences.isShowedOnBoardScreenFirstTime();
    }

    /**
     * The details designs with buttons below or on the player play the video in place of the
     * thumbnail.
     */
    public static boolean allowPlayVideoOnThumbnailDetailVideo() {
        // True for either design family, for example any design name starting with
        // "ButtonsOnPlayer".
        return isDisplayButtonsBellowImage() || itemDetailsDesign().startsWith("ButtonsOnPlayer");
    }

    /**
     * The channel's terms must be accepted once (again after a sign-out).
     */
    public static boolean allowUseTermsScreen() {
        // Needs both a TermsOfService link and no stored acceptance; with no link the screen is
        // never used.
        return !TextUtils.isEmpty(Config.getShowTermsLink()) && !SharedPreferences.isCustomTermsAccepted();
    }

    public static boolean checkFavouritesIconIsHeart() {
        return isOn("FavoritesIconIsHeart");
    }

    public static boolean isDisplayAudioTabInsideBrowseFragment() {
        return !isOn("HideAudioDownloads");
    }

    public static boolean isDisplayButtonsBellowImage() {
        // A prefix match, so every variant whose name starts with "ButtonsBelowPlayer" shows the
        // buttons below the image.
        return itemDetailsDesign().startsWith("ButtonsBelowPlayer");
    }

    public static boolean isOpenSupportOrFAQViaBrowser() {
        return isOn("OpenSupportAndFAQInBrowser");
    }

    /**
     * Playback statistics go to Mux for videos the channel hosts itself.
     */
    public static boolean isSetupMux() {
        // Exact, case-sensitive match on the data source name.
        return "VidApp".equals(LVATabUtilities.getDataSource());
    }

    public static boolean isShowFavoriteIconInSideDetailVideoScreen() {
        return !isOn("HideFavorites");
    }

    public static boolean isShowProfileIconInSideDetailVideoScreen() {
        return !isOn("HideProfile");
    }

    public static boolean isShowScheduleIconInSideDetailVideoScreen() {
        return !isOn("HideSchedule");
    }

    public static boolean isShowSidebarDownloads() {
        return !isOn("HideSidebarDownloads");
    }

    public static boolean isShowWatchListIconInSideDetailVideoScreen() {
        return !isOn("HideWatchlist");
    }
}
