/*
 * Supplies the pages of a ViewPager carousel, with one inflated view per tab item showing a
 * rounded thumbnail, a title, a lock icon and a running-time badge. instantiateItem builds and
 * attaches each page and tags it with its list position, so the click handlers can map a tapped
 * view back to its item. A tap hands the item and its tab, looked up by tab id, to the supplied
 * handler. A long press opens an up-next bottom sheet for the item's child id. The list is held by
 * reference, and getCount and the click bounds checks read its current size.
 */
package com.brideno.refactor.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

public class PageAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {

    private List<TabItem> dataTabItems;


    /**
     * Optional delegate for lock icons and item taps; when it is null, pages get no lock setup and
     * taps are ignored.
     */
    protected FexiableSetupTabItemHandler setUpTabItem;


    public PageAdapter (Tab tab, List<TabItem> dataTabItems, FexiableSetupTabItemHandler setUpTabItem) {
        this.setUpTabItem = setUpTabItem;
        this.dataTabItems = dataTabItems;

    }

    /**
     * Fills the running-time badge in one of three ways: a localized PDF label, a video's entry
     * time, or a collection's count or running time. It hides the badge whenever app settings
     * suppress stamps for that item kind or there is nothing to show.
     */
    private void setUpLabelRunningTime (TextView labelRunningTime, TabItem tabItem) {
        if (labelRunningTime == null || tabItem == null) {
            return;
        }

        boolean hideRunningTimeCollectionorVideo = false;
        if (tabItem.isCollection()) {
            if (GetPropertiesApp.isHideItemStampsForCollection()) {
                hideRunningTimeCollectionorVideo = true;
            }

        } else {
            if (GetPropertiesApp.isHideItemStampsForVideo()) {
                hideRunningTimeCollectionorVideo = true;
            }
        }

        if (hideRunningTimeCollectionorVideo) {
            labelRunningTime.setVisibility(View.GONE);
            return;
        }

        // The badge gets its font, text color and a rounded 2dp background before any branch
        // decides whether it is visible.
        FontHandler.setupFont(labelRunningTime, 7);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
        shape.setCornerRadius(LVATabUtilities.dpToPx(2));
        labelRunningTime.setBackground(shape);

        String runningTime = null;
        Video video = tabItem.getVideo();
        if (video != null) {
            if (tabItem.isPdfType()) {
                labelRunningTime.setVisibility(View.VISIBLE);
                runningTime = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf));
                labelRunningTime.setText(runningTime);
            } else {
                runningTime = video.getVideoEntryTimeText();

                // A missing time and a zero time of "00:00" both hide the badge, so no empty or
                // zero duration is ever displayed.
                if (!TextUtils.isEmpty(runningTime) && !runningTime.equals("00:00")) {
                    labelRunningTime.setText(runningTime);
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }
            }
        } else {
            if (tabItem.isCollection()) {
                // For this data source the count is built from mediaCount plus a label chosen by a
                // plural flag: a mediaCount of 3 gives "3" followed by the label for true, while 0
                // or 1 uses the label for false.
                if (tabItem.getDataSource().equals("Pivotshare")) {
                    if (tabItem.mediaCount > 1) {
                        runningTime = tabItem.mediaCount + TextResourceProvider.getLabelCollectionVideos(true);
                    } else {
                        runningTime = tabItem.mediaCount + TextResourceProvider.getLabelCollectionVideos(false);
                    }
                } else {
                    runningTime = tabItem.getRunningTimeOrNumberOfItemsInSubTabs();
                }

                if (!TextUtils.isEmpty(runningTime)) {
                    // The text is lowercased before display, so a fetched "12 Videos" shows as "12
                    // videos".
                    runningTime = runningTime.toLowerCase();
                    labelRunningTime.setText(runningTime);
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }

            } else {
                // A non-collection item with no video has nothing to show, so the badge is hidden.
                labelRunningTime.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The object passed here is the root view returned by instantiateItem, so removing it undoes
     * the earlier addView.
     */
    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount () {
        return dataTabItems.size();
    }

    /**
     * Builds the page view, adds it to the pager container and returns that same view as the page
     * key, which isViewFromObject relies on.
     */
    @Override
    public Object instantiateItem (ViewGroup collection, int position) {
        TabItem tabItem = dataTabItems.get(position);
        ViewGroup root = (ViewGroup) LayoutInflater.from(collection.getContext()).inflate(R.layout.item_child_feature_view_pager, collection, false);

        View f = root.findViewById(R.id.parent_feature_thumb);
        // Horizontal padding on both sides spaces neighbouring pages apart; vertical padding stays
        // zero.
        f.setPadding(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0);


        ImageView img = root.findViewById(R.id.img_feature);

        TextView txt = root.findViewById(R.id.txt_feature_title);
        FontHandler.setupFont(txt, 5);

        TextView labelRunningTime = root.findViewById(R.id.labelRunningTime);
        ImageView symbolLock = root.findViewById(R.id.symbolLock);
        if (setUpTabItem != null) {
            setUpTabItem.setupLockIcon(tabItem, symbolLock);
        }
        // Uses the large thumbnail when it exists and falls back to medium when it is empty, then
        // passes the result through Config before loading.
        String thumbnail = tabItem.getThumbnailURI("large");
        if (TextUtils.isEmpty(thumbnail)) {
            thumbnail = tabItem.getThumbnailURI("medium");
        }
        thumbnail = Config.getThumbnailURI(thumbnail);
        // The background drawable stays behind the image while Glide loads or if the load fails.
        img.setBackground(LVATabUtilities.context.getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
        showImageItem(thumbnail, img, null);
        setUpLabelRunningTime(labelRunningTime, dataTabItems.get(position));

        txt.setText(tabItem.getItemNameOrTitle());

        collection.addView(root);
        // The position tag is what onClick and onLongClick use to find the item again.
        root.setTag(position);
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
        return root;
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as its key.
     */
    @Override
    public boolean isViewFromObject (View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void onClick (View view) {
        // A null handler or a view without a tag turns the tap into a no-op.
        if (setUpTabItem == null || view.getTag() == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof Integer && dataTabItems != null) {
            int position = (int) tag;
            // Positions outside the current list bounds are dropped, which protects against stale
            // tags.
            if (position >= dataTabItems.size() || position < 0) {
                return;
            }
            TabItem item = dataTabItems.get(position);
            if (item != null) {
                // The tab is looked up by the item's tab id and may be null if it is not in the
                // map; it is passed on unchanged.
                Tab otherTab = LVATabUtilities.vidAppTabs.get(item.getTabId());
                setUpTabItem.handleClickItem(item, otherTab);
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed even when no sheet is shown, including
     * for out-of-range positions.
     */
    @Override
    public boolean onLongClick (View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer && dataTabItems != null) {
            int position = (int) tag;
            if (position >= dataTabItems.size() || position < 0) {
                return true;
            }
            TabItem item = dataTabItems.get(position);
            if (item != null) {
                BaseActionMoreBottomSheet baseActionMoreBottomSheet = UpNextBottomSheet.instanceUpNextSheet(item.getChildId());
                // The sheet is shown only when a main activity exists and the sheet is not already
                // added, which avoids adding the same fragment twice.
                if (LVATabUtilities.mainActivity != null && !baseActionMoreBottomSheet.isAdded()) {
                    baseActionMoreBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), baseActionMoreBottomSheet.getTag());
                }
            }
        }
        return true;
    }

    /**
     * Loads a URI into the view with rounded corners; the loading indicator is optional and, when
     * given, is shown before the request and hidden on both success and failure.
     */
    public void showImageItem (final String uri, final ImageView imgThumbnail, final ProgressBar loadingIcon) {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }

        Glide.with(LVATabUtilities.context)
                .load(uri)
                .transform(new RoundedCorners(LVATabUtilities.context.getResources().getDimensionPixelSize(R.dimen.radius_thumbnail)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed (GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadingIcon != null) {
                            loadingIcon.setVisibility(View.GONE);
                        }

                        // Returning false in both callbacks lets Glide go on with its default
                        // handling of the target after the indicator is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady (Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                    boolean isFirstResource) {
                        if (loadingIcon != null) {
                            loadingIcon.setVisibility(View.GONE);
                        }

                        return false;
                    }
                })
                .into(imgThumbnail);
    }
}
