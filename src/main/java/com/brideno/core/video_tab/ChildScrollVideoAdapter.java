/*
 * Binds tab items into a scrolling row of thumbnail cards. The adapter picks a row layout from its
 * type and computes a shared thumbnail height and theme colours once at construction; each view
 * holder reads those fields when it is created and bound. Binding fills the title, then chooses
 * the running-time label from whether the item has a video, is a PDF, or is a tab or collection.
 * It then hands the row to the listener for setup and loads the thumbnail with Glide while a
 * spinner shows. When a row is recycled, its pending image load is cleared so a reused row does
 * not receive a stale image.
 */
package com.brideno.core.video_tab;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TextResourceProvider;

import java.util.List;

public class ChildScrollVideoAdapter extends BaseAdapter<TabItem, BaseHolder<TabItem>> {
    /**
     * Selects the row layout in getLayout: 1 gives the horizontal-scroll item layout, and any
     * other value gives the default one.
     */
    private int type = 0;
    private int layout = 0;
    /**
     * Thumbnail height in pixels shared by every holder; the width is derived from it at 16:9.
     */
    private float heightImage = 0f;
    private CollectionOrVideoListener listener;
    private Tab tab;
    private int itemBackgroundColor;
    private int textDescriptionColor;

    public ChildScrollVideoAdapter(LayoutInflater inflater, Tab tab, CollectionOrVideoListener listener) {
        super(inflater);
        this.tab = tab;

        // Runs while type is still 0, so the default layout is chosen here; the four-argument
        // constructor recomputes it after setting type.
        layout = getLayout();

        this.listener = listener;
        // Twenty percent of the device height with a floor of 130 dp; for example, a 1920 px tall
        // screen gives 384 px unless 130 dp converts to more pixels.
        heightImage = Math.max(Device.getHeightDevice(inflater.getContext()) * 0.2f, LVATabUtilities.dpToPx(130f));

        itemBackgroundColor = Color.WHITE;
        // Only the "Dark" scheme switches the card background to near-black; any other or missing
        // value keeps white, and calling equals on the literal avoids a null check.
        if("Dark".equals(LVATabUtilities.appProperties.get("ColorScheme"))) {
            itemBackgroundColor = Color.parseColor("#141414");
        }

        textDescriptionColor = GetPropertiesApp.getTextNormal();
    }

    public ChildScrollVideoAdapter(LayoutInflater inflater, Tab tab, int type, CollectionOrVideoListener listener) {
        this(inflater, tab, listener);
        // The type is only known after delegating, which is why the layout is computed a second
        // time below.
        this.type = type;

        layout = getLayout();
    }

    @Override
    public int getLayout() {
        switch (type) {
            case 1:
                return R.layout.item_child_video_horizontal_scroll;
            default:
                return R.layout.item_child_video_scroll;
        }
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder uses the single layout field, whatever viewType is passed.
        return new TabItemChildScrollViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onViewRecycled(BaseHolder<TabItem> holder) {
        super.onViewRecycled(holder);
        // Cancels any Glide load still aimed at this row's image view; the step is skipped when
        // the shared context has not been set.
        if(holder.getImageView() != null && LVATabUtilities.context != null) {
            Glide.with(LVATabUtilities.context).clear(holder.getImageView());
        }
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        super.setDataSource(dataSource);
    }

    /**
     * Inner class, so it reads the adapter's colours, heightImage, tab and listener directly. Most
     * views are null-checked, but thumbnailRL and thumbnailImage are used without checks, so both
     * layouts must contain them.
     */
    public class TabItemChildScrollViewHolder extends BaseHolder<TabItem> {

        TextView textView;
        TextView labelRunningTime;
        ProgressBar loadingIcon;
        ImageView thumbnailImage;
        ImageView symbolLock;
        RelativeLayout thumbnailRL;
        RelativeLayout mainRL;

        public TabItemChildScrollViewHolder(View itemView) {
            super(itemView);
            mainRL = itemView.findViewById(R.id.mainRelativeLayout);
            thumbnailRL = itemView.findViewById(R.id.thumbnailRL);
            // The background is set once at creation because it depends only on the adapter-wide
            // theme.
            thumbnailRL.setBackgroundColor(itemBackgroundColor);
            textView = itemView.findViewById(R.id.labelTextView);
            labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
            symbolLock = itemView.findViewById(R.id.symbolLock);
            loadingIcon = itemView.findViewById(R.id.loadingIcon);
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);

            if (textView != null) {
                textView.setTypeface(LVATabUtilities.getCustomFont1());
                textView.setText(data.getItemNameOrTitle());
                textView.setTextColor(textDescriptionColor);
            }

            if (labelRunningTime != null) {
                labelRunningTime.setTypeface(LVATabUtilities.getCustomFont2());
            }

            Video video = data.getVideo();
            if (video != null && labelRunningTime != null) {
                // A PDF item shows the localized "pdf" label in place of its running time.
                if (data.isPdfType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else if (!TextUtils.isEmpty(video.getVideoEntryTimeText()) && !video.getVideoEntryTimeText().equals("00:00")) {
                    labelRunningTime.setText(video.getVideoEntryTimeText());
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }
            } else if (data.getType().equals("tab") || data.getType().equals("collection")) {
                if (labelRunningTime != null) {
                    String itemCountOrRuntimeString = null;
                    // For the Pivotshare source the text is mediaCount plus the plural label when
                    // above 1; for example, 3 gives "3" plus the plural form, while 1 or 0 take
                    // the singular form.
                    if (data.getDataSource().equals("Pivotshare")) {
                        if (data.mediaCount > 1) {
                            itemCountOrRuntimeString = data.mediaCount + TextResourceProvider.getLabelCollectionVideos(true);
                        } else {
                            itemCountOrRuntimeString = data.mediaCount + TextResourceProvider.getLabelCollectionVideos(false);
                        }
                    } else {
                        itemCountOrRuntimeString = data.getRunningTimeOrNumberOfItemsInSubTabs();
                    }

                    if (data.isPdfType()) {
                        labelRunningTime.setVisibility(View.VISIBLE);
                        labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                    } else if (!TextUtils.isEmpty(itemCountOrRuntimeString)) {
                        // The count or runtime text is lowercased before display.
                        labelRunningTime.setText(itemCountOrRuntimeString.toLowerCase());
                        labelRunningTime.setVisibility(View.VISIBLE);
                    } else {
                        labelRunningTime.setVisibility(View.GONE);
                    }
                }
            } else {
                if (labelRunningTime != null) {
                    labelRunningTime.setVisibility(View.GONE);
                }
            }

            // The owning tab's id is stamped on the item before the listener sees it.
            data.setTabId(tab.getTabId());
            if(listener != null) {
                listener.setUpTabItem(data, mainRL, symbolLock);
            }

            showImageItem(data.getThumbnailURI("medium"));

            setupShowOrHideComingSoon(data);
            // This runs after all the label logic, so PDF files and web-view collections end up
            // with the label hidden even where a branch above showed it.
            if ((data.isPdfFile() || data.isWebViewCollection()) && labelRunningTime != null) {
                labelRunningTime.setVisibility(View.GONE);
            }
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }
        protected void setupShowOrHideComingSoon(final TabItem item){
            // The overlay is looked up on each bind; layouts without it skip the step.
            View comingSoon  = itemView.findViewById(R.id.coming_soon);
            if (comingSoon != null && item != null){
                LVATabUtilities.showOrHideComingSoon(comingSoon,item.getChildId(), mainRL);
            }
        }
        public void showImageItem(String url) {
            // Only the home tab under the Pivotshare source keeps the layout's own size.
            // Otherwise, with heightImage 384, the box becomes 384 high and round(682.67) = 683
            // wide.
            if (!(tab.getName().toLowerCase().equals("home") && LVATabUtilities.getDataSource().equals("Pivotshare"))) {
                thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnailRL.getLayoutParams().height = Math.round(heightImage);
                thumbnailRL.getLayoutParams().width = Math.round(heightImage * (16f / 9f));
            }

            // The spinner stays visible until one of the Glide callbacks below hides it.
            if (loadingIcon != null)
                loadingIcon.setVisibility(View.VISIBLE);

            Glide.with(itemView.getContext()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (loadingIcon != null)
                        loadingIcon.setVisibility(View.GONE);
                    // Returning false lets Glide still apply its normal error handling to the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (loadingIcon != null)
                        loadingIcon.setVisibility(View.GONE);
                    // Returning false lets Glide place the loaded drawable into thumbnailImage
                    // itself.
                    return false;
                }
            }).into(thumbnailImage);
        }
    }
}
