/*
 * Static helpers that set the label and icon of the video-detail action buttons (favourite,
 * complete, download, watchlist, schedule, playlist) and the expand arrow. Each label reads a
 * "CustomVideo…" app property with a localized string resource as its second argument and colours
 * the text. Each icon loads a URL from a property through Glide, or falls back to a bundled
 * drawable when the property is empty. "Add" states are tinted through getColorFilterForDefault or
 * the colour filter, "remove" states always with the highlight colour, and the text helpers also
 * flag DetectingAddedOrNotAFeatureImageView views with the matching add state.
 */
package com.brideno.core.details_video;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.DetectingAddedOrNotAFeatureImageView;

/**
 * Holds no state; every method reads app properties and colours at call time, so calling again
 * after a property change reapplies the current values.
 */
public class CustomizedAppProperty {

    /**
     * Apply customize app property for video details
     */

    public static final void setIconExpand(ImageView imageView, boolean isExpanded) {
        // Loads through the shared LVATabUtilities.context rather than the ImageView's own
        // context.
        if (isExpanded) {
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_dropup).into(imageView);
        } else {
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_dropdown).into(imageView);

        }
    }

    /**
     * The key CustomVideoAddFavoriteLabel is looked up with the localized dv_add_favorite string
     * as its second argument; the text colour comes from getColorFilterDefaultForText, which also
     * marks a detecting view as not added.
     */
    public static final void setLabelAddFavorite(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_favorite)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(nameButton);
    }

    /**
     * The property holds an image URL for Glide; without it the bundled icon_add_favourite
     * drawable is used.
     */
    public static final void setIconAddFavourite(ImageView addFavourite) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteIcon");
        // TextUtils.isEmpty treats both null and "" as no custom icon.
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(addFavourite.getContext()).load(urlIcon).into(addFavourite);
            // The tint is set on the ImageView, so it also applies to the image Glide delivers
            // later, and both branches end with the same tint.
            addFavourite.setColorFilter(getColorFilterForDefault(addFavourite));
        } else {
            addFavourite.setImageDrawable(addFavourite.getResources().getDrawable(R.drawable.icon_add_favourite));
            addFavourite.setColorFilter(getColorFilterForDefault(addFavourite));
        }
    }

    /**
     * Remove-state labels use the highlight colour and mark a detecting view as added.
     */
    public static final void setLabelRemoveFavorite(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_favorite)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(nameButton);
    }

    /**
     * Unlike the add icons, remove icons use the highlight colour regardless of orientation or
     * button placement.
     */
    public static final void setIconRemoveFavourite(ImageView removeFavourite) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(removeFavourite.getContext()).load(urlIcon).into(removeFavourite);
            removeFavourite.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            removeFavourite.setImageDrawable(removeFavourite.getResources().getDrawable(R.drawable.icon_remove_favourite));
            removeFavourite.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Same pattern as the favourite label, with key CustomVideoCompleteLabel and resource
     * dv_add_complete.
     */
    public static final void setLabelAddComplete(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoCompleteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_complete)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(nameButton);
    }


    /**
     * Custom icon URL comes from CustomVideoCompleteIcon; the fallback is icon_add_complete.
     */
    public static final void setIconAddComplete(ImageView addComplete) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoCompleteIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(addComplete.getContext()).load(urlIcon).into(addComplete);
            addComplete.setColorFilter(getColorFilterForDefault(addComplete));
        } else {
            addComplete.setImageDrawable(addComplete.getResources().getDrawable(R.drawable.icon_add_complete));
            addComplete.setColorFilter(getColorFilterForDefault(addComplete));
        }
    }

    /**
     * The remove counterpart reads the Uncomplete keys, not a "RemoveComplete" key.
     */
    public static final void setLabelRemoveComplete(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoUncompleteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_complete)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(nameButton);
    }

    public static final void setIconRemoveComplete(ImageView removeComplete) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoUncompleteIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(removeComplete.getContext()).load(urlIcon).into(removeComplete);
            removeComplete.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            removeComplete.setImageDrawable(removeComplete.getResources().getDrawable(R.drawable.icon_remove_complete));
            removeComplete.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Download labels use CustomVideoDownloadLabel; the matching remove label below uses
     * CustomVideoDeleteLabel.
     */
    public static final void setLabelAddDownload(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoDownloadLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_download)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(nameButton);
    }

    public static final void setIconAddDownload(ImageView addDownload) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoDownloadIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(addDownload.getContext()).load(urlIcon).into(addDownload);
            addDownload.setColorFilter(getColorFilterForDefault(addDownload));
        } else {
            addDownload.setImageDrawable(addDownload.getResources().getDrawable(R.drawable.icon_add_download));
            addDownload.setColorFilter(getColorFilterForDefault(addDownload));
        }
    }

    public static final void setLabelRemoveDownload(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoDeleteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_download)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(nameButton);
    }

    /**
     * Icon for a downloaded item reads CustomVideoDeleteIcon, with icon_remove_download as
     * fallback.
     */
    public static final void setIconRemoveDownload(ImageView removeDownload) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoDeleteIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(removeDownload.getContext()).load(urlIcon).into(removeDownload);
            removeDownload.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            removeDownload.setImageDrawable(removeDownload.getResources().getDrawable(R.drawable.icon_remove_download));
            removeDownload.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Watchlist properties use the "AddList" and "RemoveList" key names.
     */
    public static final void setLabelAddWatchlist(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoAddListLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_watchlist)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(nameButton);
    }

    public static final void setIconAddWatchlist(ImageView addWatchlist) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoAddListIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(addWatchlist.getContext()).load(urlIcon).into(addWatchlist);
            addWatchlist.setColorFilter(getColorFilterForDefault(addWatchlist));
        } else {
            addWatchlist.setImageDrawable(addWatchlist.getResources().getDrawable(R.drawable.icon_add_watchlist));
            addWatchlist.setColorFilter(getColorFilterForDefault(addWatchlist));
        }
    }

    public static final void setLabelRemoveWatchlist(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoRemoveListLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_watchlist)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(nameButton);
    }

    public static final void setIconRemoveWatchlist(ImageView removeWatchlist) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoRemoveListIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(removeWatchlist.getContext()).load(urlIcon).into(removeWatchlist);
            removeWatchlist.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            removeWatchlist.setImageDrawable(removeWatchlist.getResources().getDrawable(R.drawable.icon_remove_watchlist));
            removeWatchlist.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Schedule labels pair CustomVideoScheduleLabel with CustomVideoUnscheduleLabel for the remove
     * state.
     */
    public static final void setLabelAddSchedule(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoScheduleLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_schedule)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(nameButton);
    }

    public static final void setIconAddSchedule(ImageView addSchedule) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoScheduleIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(addSchedule.getContext()).load(urlIcon).into(addSchedule);
            addSchedule.setColorFilter(getColorFilterForDefault(addSchedule));
        } else {
            addSchedule.setImageDrawable(addSchedule.getResources().getDrawable(R.drawable.icon_add_schedule));
            addSchedule.setColorFilter(getColorFilterForDefault(addSchedule));
        }
    }

    public static final void setLabelRemoveSchedule(TextView textView) {
        String nameButton = LVATabUtilities.getAppProperty("CustomVideoUnscheduleLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_schedule)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(nameButton);
    }

    /**
     * Same highlight tint as the other remove icons, with the Unschedule icon key.
     */
    public static final void setIconRemoveSchedule(ImageView removeSchedule) {
        String urlIcon = LVATabUtilities.getAppProperty("CustomVideoUnscheduleIcon");
        if (!TextUtils.isEmpty(urlIcon)) {
            Glide.with(removeSchedule.getContext()).load(urlIcon).into(removeSchedule);
            removeSchedule.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            removeSchedule.setImageDrawable(removeSchedule.getResources().getDrawable(R.drawable.icon_remove_schedule));
            removeSchedule.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Takes its text from GetPropertiesApp and sets no text colour, unlike the other label
     * helpers.
     */
    public static final void setLabelAddToPlayList(TextView textView) {
        textView.setText(GetPropertiesApp.getAddToPlayListLabel());
    }

    /**
     * Reuses the watchlist drawable and reads no custom icon property.
     */
    public static final void setIconAddPlayList(ImageView addPlayList) {
        addPlayList.setImageDrawable(addPlayList.getResources().getDrawable(R.drawable.icon_add_watchlist));
        addPlayList.setColorFilter(getColorFilterForDefault(addPlayList));
    }

    /**
     * Tint table: buttons not below the image gives white; below the image in portrait gives the
     * colour filter; below the image in landscape gives white.
     */
    public static int getColorFilterForDefault(View view) {
        if (!ConditionUsingFeature.isDisplayButtonsBellowImage()) {
            return Color.WHITE;
        } else {
            if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return GetPropertiesApp.getColorFilter();
            } else {
                return Color.WHITE;
            }
        }
    }

    /**
     * Add-state text always takes the colour filter, so in landscape, or when buttons are not
     * below the image, the text colour can differ from the white icon tint.
     */
    private static int getColorFilterDefaultForText(TextView textView) {
        // Only views of type DetectingAddedOrNotAFeatureImageView get their add state set; other
        // TextViews are only coloured.
        if (textView instanceof DetectingAddedOrNotAFeatureImageView) {
            DetectingAddedOrNotAFeatureImageView detectingAddedOrNotAFeatureImageView = (DetectingAddedOrNotAFeatureImageView) textView;
            detectingAddedOrNotAFeatureImageView.setAdd(false);
        }
        return GetPropertiesApp.getColorFilter();
    }

    /**
     * Counterpart to getColorFilterDefaultForText: sets the detecting view's add state to true and
     * returns the highlight colour.
     */
    private static int getFilterColorAddedForText(TextView textView) {
        if (textView instanceof DetectingAddedOrNotAFeatureImageView) {
            DetectingAddedOrNotAFeatureImageView detectingAddedOrNotAFeatureImageView = (DetectingAddedOrNotAFeatureImageView) textView;
            detectingAddedOrNotAFeatureImageView.setAdd(true);
        }
        return GetPropertiesApp.getHighlightHEX();
    }
}
