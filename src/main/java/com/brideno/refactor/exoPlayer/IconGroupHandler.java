/*
 * Inflates one group of feature icons with text labels and moves that single view between two
 * containers in the root layout: a tab-layout container, where it is first attached, and a
 * thumbnail container. Moving it to the tab layout shows the labels, and moving it to the
 * thumbnail hides them. Both moves, in a light theme, set the color filter from
 * getColorFilterForDefault on icons whose feature isn't added. setupWidthIconGroupThumbnail counts
 * the enabled icons, plus a visible download bar, to size the thumbnail container, and it stores
 * that bar so later moves can refresh its icon color. The constructor must run first, since the
 * other methods read the views it looks up.
 */
package com.brideno.refactor.exoPlayer;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.R;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class IconGroupHandler {
    /**
     * The one inflated icon group; each move empties the other container before adding it, so it
     * has at most one parent at a time.
     */
    protected View iconGroupView;
    protected ViewGroup contentIconGroupAtThumbnail;
    protected ViewGroup contentIconGroupAtTabLayout;
    /**
     * Multiplier for the thumbnail width; rebuilt from zero by handleIconGroup on every width
     * setup, then raised by one for a visible download bar.
     */
    private int numberIconGroup = 0;
    /**
     * Label views looked up in the inflated group; initTextView styles them with no null checks,
     * so the layout must contain all four ids.
     */
    private DetectingAddedOrNotAFeatureImageView txSchedule;
    private DetectingAddedOrNotAFeatureImageView txFavourite;
    private DetectingAddedOrNotAFeatureImageView txWatchlist;
    private DetectingAddedOrNotAFeatureImageView txComplete;
    /**
     * Null until setupWidthIconGroupThumbnail supplies it; showText and hideText skip it while it
     * is null.
     */
    private DownloadProgressBar downloadProgressBar;

    /**
     * Order matters: initGroupView creates iconGroupView, which initTextView then searches for the
     * labels.
     */
    public IconGroupHandler(LayoutInflater inflater, ViewGroup container, View root) {
        initGroupView(inflater, container, root);
        initTextView(iconGroupView);
    }

    /**
     * Resets numberIconGroup and recounts it, so each call to setupWidthIconGroupThumbnail
     * computes the width from the current icons only.
     */
    private void handleIconGroup() {
        numberIconGroup = 0;
        // Example: favourite and watchlist shown and scheduling supported gives 1 + 1 + 2 = 4
        // icons.
        if (ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen())
            numberIconGroup += 1;
        if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen())
            numberIconGroup += 1;
        // scheduling and tracking add two icons (schedule and complete)
        if (GetPropertiesApp.supportsSchedulingAndTracking())
            numberIconGroup += 2;
    }

    /**
     * Makes each found label visible. In a light theme it sets the default filter on the icon of
     * any feature not yet added; added icons and every icon in the dark theme are left as they
     * are.
     */
    private void showText() {
        if (txSchedule != null) {
            txSchedule.setVisibility(View.VISIBLE);
            // Tinting applies only when the app is not in the dark theme.
            if (!GetPropertiesApp.isDark) {
                if (!txSchedule.isAdd()) {
                    // The icon is looked up by id inside the group view on each call, and a
                    // missing icon is skipped.
                    ImageView imSchedule = iconGroupView.findViewById(R.id.ivAddToSchedule);
                    if (imSchedule != null) {
                        imSchedule.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imSchedule));
                    }
                }
            }
        }
        if (txFavourite != null) {
            txFavourite.setVisibility(View.VISIBLE);
            if (!GetPropertiesApp.isDark) {
                if (!txFavourite.isAdd()) {
                    ImageView imFavourite = iconGroupView.findViewById(R.id.ivFavourites);
                    if (imFavourite != null) {
                        imFavourite.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imFavourite));
                    }
                }
            }
        }
        // Refreshes the download icon's color on each move, but only after
        // setupWidthIconGroupThumbnail has stored the bar.
        if (downloadProgressBar != null) {
            downloadProgressBar.updateFilterColorIcon();
        }
        if (txWatchlist != null) {
            txWatchlist.setVisibility(View.VISIBLE);
            if (!GetPropertiesApp.isDark) {
                if (!txWatchlist.isAdd()) {
                    ImageView imWatchList = iconGroupView.findViewById(R.id.ivWatchList);
                    if (imWatchList != null) {
                        imWatchList.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imWatchList));
                    }
                }
            }
        }
        if (txComplete != null) {
            txComplete.setVisibility(View.VISIBLE);
            if (!GetPropertiesApp.isDark) {
                if (!txComplete.isAdd()) {
                    ImageView imMarkAsComplete = iconGroupView.findViewById(R.id.ivMarkAsComplete);
                    if (imMarkAsComplete != null) {
                        imMarkAsComplete.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imMarkAsComplete));
                    }
                }
            }
        }
    }

    /**
     * Same steps as showText, except that labels become GONE and so take no layout space on the
     * thumbnail; the tinting rules are identical.
     */
    protected void hideText() {
        if (txSchedule != null) {
            txSchedule.setVisibility(View.GONE);
            if (!GetPropertiesApp.isDark) {
                if (!txSchedule.isAdd()) {
                    ImageView imSchedule = iconGroupView.findViewById(R.id.ivAddToSchedule);
                    if (imSchedule != null) {
                        imSchedule.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imSchedule));
                    }
                }
            }
        }
        if (txFavourite != null) {
            txFavourite.setVisibility(View.GONE);
            if (!GetPropertiesApp.isDark) {
                if (!txFavourite.isAdd()) {
                    ImageView imFavourite = iconGroupView.findViewById(R.id.ivFavourites);
                    if (imFavourite != null) {
                        imFavourite.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imFavourite));
                    }
                }
            }
        }
        if (downloadProgressBar != null) {
            downloadProgressBar.updateFilterColorIcon();
        }
        if (txWatchlist != null) {
            txWatchlist.setVisibility(View.GONE);
            if (!GetPropertiesApp.isDark) {
                if (!txWatchlist.isAdd()) {
                    ImageView imWatchList = iconGroupView.findViewById(R.id.ivWatchList);
                    if (imWatchList != null) {
                        imWatchList.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imWatchList));
                    }
                }
            }
        }
        if (txComplete != null) {
            txComplete.setVisibility(View.GONE);
            if (!GetPropertiesApp.isDark) {
                if (!txComplete.isAdd()) {
                    ImageView imMarkAsComplete = iconGroupView.findViewById(R.id.ivMarkAsComplete);
                    if (imMarkAsComplete != null) {
                        imMarkAsComplete.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imMarkAsComplete));
                    }
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false so the group can be added by hand to either container. If
     * the tab-layout container is absent, the group stays detached until a move method adds it.
     */
    protected void initGroupView(LayoutInflater inflater, ViewGroup container, View root) {
        iconGroupView = inflater.inflate(R.layout.layout_icon_group_detail_video, container, false);
        // Either lookup yields null when root lacks that id.
        contentIconGroupAtThumbnail = root.findViewById(R.id.content_icon_group2);
        contentIconGroupAtTabLayout = root.findViewById(R.id.content_icon_group);
        if (contentIconGroupAtTabLayout != null)
            contentIconGroupAtTabLayout.addView(iconGroupView);
    }

    /**
     * Finds the four labels in the given view and gives each a text size of 12, the font from
     * FontHandler.setupFontForRest and the app's normal text color.
     */
    protected void initTextView(View view) {
        txSchedule = (DetectingAddedOrNotAFeatureImageView) view.findViewById(R.id.txSchedule);
        txComplete = (DetectingAddedOrNotAFeatureImageView) view.findViewById(R.id.tx_complete);
        txWatchlist = (DetectingAddedOrNotAFeatureImageView) view.findViewById(R.id.tx_watchlist);
        txFavourite = (DetectingAddedOrNotAFeatureImageView) view.findViewById(R.id.tx_favourite);
        txComplete.setTextSize(12);
        txSchedule.setTextSize(12);
        txWatchlist.setTextSize(12);
        txFavourite.setTextSize(12);
        FontHandler.setupFontForRest(txComplete);
        FontHandler.setupFontForRest(txFavourite);
        FontHandler.setupFontForRest(txWatchlist);
        FontHandler.setupFontForRest(txSchedule);
        txComplete.setTextColor(GetPropertiesApp.getTextNormal());
        txSchedule.setTextColor(GetPropertiesApp.getTextNormal());
        txWatchlist.setTextColor(GetPropertiesApp.getTextNormal());
        txFavourite.setTextColor(GetPropertiesApp.getTextNormal());
    }

    /**
     * The child-count check makes this a no-op when the group is already in the tab layout, and
     * the null check makes it a no-op when the root has no tab-layout container.
     */
    public void moveIconGroupViewToTabLayout() {
        if (contentIconGroupAtTabLayout != null && contentIconGroupAtTabLayout.getChildCount() == 0) {
            // Clearing the thumbnail container detaches iconGroupView first, because addView
            // throws if the child still has a parent.
            if (contentIconGroupAtThumbnail != null)
                contentIconGroupAtThumbnail.removeAllViews();
            if (contentIconGroupAtTabLayout != null)
                contentIconGroupAtTabLayout.addView(iconGroupView);
            showText();
        }
    }

    /**
     * Reverse of moveIconGroupViewToTabLayout. It runs only when the thumbnail container is empty,
     * clears the tab layout so the group has no parent, applies the given visibility to the
     * thumbnail container, attaches the group and hides the labels. The child count is read before
     * any null check, so contentIconGroupAtThumbnail must exist.
     */
    public void moveIconGroupViewToThumbnail(int visibility) {
        if (contentIconGroupAtThumbnail.getChildCount() == 0) {
            if (contentIconGroupAtTabLayout != null)
                contentIconGroupAtTabLayout.removeAllViews();
            if (contentIconGroupAtThumbnail != null) {
                contentIconGroupAtThumbnail.setVisibility(visibility);
                contentIconGroupAtThumbnail.addView(iconGroupView);
            }
            hideText();
        }
    }

    /**
     * Stores the download bar, recounts the icons and sets the thumbnail container width to
     * (margin + icon size) times the count. Example: a margin of 8px, an icon of 24px and 4 icons
     * plus a visible bar give (8 + 24) * 5 = 160px.
     */
    public void setupWidthIconGroupThumbnail(Resources res, DownloadProgressBar downloadProgressBar) {
        this.downloadProgressBar = downloadProgressBar;
        handleIconGroup();
        if (downloadProgressBar != null) {
            // A hidden or gone bar adds no slot to the width.
            if (downloadProgressBar.getVisibility() == View.VISIBLE) {
                numberIconGroup += 1;
            }
        }
        if (contentIconGroupAtThumbnail != null) {
            float marginGroupIcon = res.getDimension(R.dimen.margin_group_icon);
            float sizeIcon = res.getDimension(R.dimen.size_group_icon);
            float width = (marginGroupIcon + sizeIcon) * numberIconGroup;
            // Rounds to whole pixels and changes the existing layout params in place; no layout
            // request is made here.
            contentIconGroupAtThumbnail.getLayoutParams().width = Math.round(width);
        }
    }

    /**
     * Only toggles the thumbnail container's visibility; it neither moves the group nor touches
     * the labels.
     */
    public void updateStatusIconGroupOnTheThumbnal(int visibility) {
        if (contentIconGroupAtThumbnail != null) {
            contentIconGroupAtThumbnail.setVisibility(visibility);
        }
    }
}
