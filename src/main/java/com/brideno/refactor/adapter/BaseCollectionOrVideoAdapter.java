/*
 * Abstract base for RecyclerView adapters that show tab items (videos or collections) as a grid or
 * a list. The constructor works out the column count and the thumbnail width from the screen size.
 * It also picks the item handler, which is a default implementation when none is given. The inner
 * view holder reads these shared fields (padding, widthImage, column, tab, setUpTabItem) to bind
 * the title, the running-time stamp, the subtitle, the preview badge, the lock icon and the
 * coming-soon state, and to load thumbnails with Glide. Clicks are routed to preview playback, a
 * coming-soon dialog or the handler, and long presses open an action bottom sheet.
 */
package com.brideno.refactor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.config.TabConfig;
import com.brideno.core.Feature;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tablet.UtilityTablet;

public abstract class BaseCollectionOrVideoAdapter<T, BH extends BaseHolder> extends BaseAdapter<T, BH> {
    /**
     * Horizontal margin in pixels that each holder applies to its main layout. At the default of
     * 0, the layout's own margins are left as they are.
     */
    protected int padding = 0;
    protected int column;
    /**
     * Thumbnail width in pixels, set once in the constructor. showImageItem derives a 16:9 height
     * from it.
     */
    protected int widthImage = 0;
    protected int heightImage = 0;
    protected Tab tab;
    /**
     * textColor takes its value at field initialisation, before the constructor runs.
     * labelFontSize is fixed to 18 in the constructor and later halved for the running-time label.
     */
    protected int roundButtonWidth, labelFontSize, textColor = GetPropertiesApp.getTextNormal();
    protected Typeface customFont1;
    protected Typeface customFont2;
    protected int layout;
    /**
     * Never null once construction finishes, because the constructor falls back to
     * SetupTabItemHandlerImpl.
     */
    protected FexiableSetupTabItemHandler setUpTabItem;

    /**
     * Passes a null handler, so this adapter gets the default SetupTabItemHandlerImpl.
     */
    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        this(inflater, tab, roundButtonWidth, null);
    }

    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater);
        this.tab = tab;
        if (null != setUpTabItem) {
            this.setUpTabItem = setUpTabItem;
        } else {
            this.setUpTabItem = new SetupTabItemHandlerImpl();
        }
        this.roundButtonWidth = roundButtonWidth;
        this.labelFontSize = 18;
        this.layout = getLayout();
        this.customFont1 = LVATabUtilities.getCustomFont1();
        this.customFont2 = LVATabUtilities.getCustomFont2();
        // The column count must be set before the width calculation below, which divides by it.
        column = computeColumn();
        int[] displaySize = LVATabUtilities.getScreenSize();
        // Portrait is when the width is less than the height. Square and landscape screens take
        // the other branch, where each thumbnail is half the screen width.
        if (displaySize[0] < displaySize[1]) {
            // The screen width minus one gap per column plus one outer gap is split evenly. For
            // example, at 1080 px wide with 3 columns and a gap that converts to 10 px: (1080 - 10
            // * 4) / 3 = 346.
            widthImage = (displaySize[0] - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * (this.column + 1)) / this.column;
        } else {
            //horizontal
            widthImage = displaySize[0] / 2;
        }
    }

    /**
     * Starts from the device-based column count. Grid templates get more columns: 1 becomes 2, 2
     * becomes 3 and 3 becomes 4. A result of 0 (even after doubling) is forced to 1, so the
     * constructor never divides by zero.
     */
    private int computeColumn() {
        int columnCompute = UtilityTablet.calculateNumberOfColumns(LVATabUtilities.mainActivity.getResources());
        // The grid check uses getTemplateName() on the adapter, but only after making sure the tab
        // and its template name are non-null.
        if (tab != null && tab.getTemplateName() != null && TabConfig.isGridLayoutDisplay(getTemplateName())) {
            if (columnCompute < 2) {
                columnCompute = columnCompute * 2;
            } else {
                columnCompute = columnCompute + 1;
            }
        }
        if (columnCompute == 0) {
            columnCompute = 1;
        }
        return columnCompute;
    }

    @Override
    public int getColumn() {
        return column;
    }

    public FexiableSetupTabItemHandler getSetUpTabItem() {
        return setUpTabItem;
    }

    /**
     * Default handler used when the caller supplies none. updateAdapter refreshes this adapter,
     * and the share-carousel click does nothing.
     */
    public class SetupTabItemHandlerImpl extends FexiableSetupTabItemHandler {

        @Override
        public void updateAdapter() {
            customNotifyDataSetChanged();
        }

        @Override
        public void onPivotShareCarouselItemClick(Feature feature,final ViewGroup layout,Tab tab) {

        }


    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    /**
     * Single refresh entry point used by the default handler.
     */
    public void customNotifyDataSetChanged() {
        notifyDataChangedWithoutCrashing();
    }

    /**
     * One holder serves as the Glide listener (to hide the spinner), the click listener for
     * several child views, and the long-click listener for the thumbnail.
     */
    public class BaseTabItemViewHolder extends BaseHolder<TabItem> implements RequestListener<Drawable>, View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnailImage, symbolLock;
        TextView textView, preview, labelRunningTime, labelSubTitle;
        RelativeLayout addGoButtonRL;
        View comingSoon;
        ProgressBar loadingIcon;
        ViewGroup mainRL;
        ViewGroup thumbnailRL;


        public BaseTabItemViewHolder(View itemView) {
            super(itemView);

            mainRL = itemView.findViewById(R.id.mainRelativeLayout);
            // Keeps the existing top and bottom margins and replaces only the left and right ones
            // with the adapter padding.
            if (padding > 0) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mainRL.getLayoutParams();
                params.setMargins(padding, params.topMargin, padding, params.bottomMargin);
            }

            addGoButtonRL = itemView.findViewById(R.id.symbolImage);
            preview = itemView.findViewById(R.id.previewText);
            textView = itemView.findViewById(R.id.labelTextView);
            labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            labelSubTitle = itemView.findViewById(R.id.labelSubTitle);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
            symbolLock = itemView.findViewById(R.id.symbolLock);
            loadingIcon = itemView.findViewById(R.id.loadingIcon);
            thumbnailRL = itemView.findViewById(R.id.thumbnailRL);


            if (textView != null) {
                FontHandler.setupFont(textView, 5);
                textView.setTextColor(GetPropertiesApp.getTextNormal());
            }
            comingSoon = itemView.findViewById(R.id.coming_soon);
            if (comingSoon != null) {
                comingSoon.setOnClickListener(this);
            }
            if (mainRL != null) {
                mainRL.setOnClickListener(this);
            }
            // itemView, mainRL and comingSoon all share this onClick. onClick tells clicks apart
            // by view id and by whether the coming-soon view is visible, not by which of these was
            // tapped.
            itemView.setOnClickListener(this);

            // The long press is attached to the thumbnail container when the layout has one; only
            // otherwise is it attached to the image itself.
            if (thumbnailRL != null) {
                thumbnailRL.setOnLongClickListener(this);
                thumbnailRL.setOnClickListener(this);

            } else if (thumbnailImage != null) {
                thumbnailImage.setOnLongClickListener(this);
                thumbnailImage.setOnClickListener(this);
            }
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            // Matching is case-sensitive on "video". When no videos are loaded, the handler is
            // told about it, but the row is still set up below.
            if (data.getType().equals("video") && LVATabUtilities.vidAppVideos.size() == 0) {
                if (setUpTabItem != null) {
                    setUpTabItem.onErrorNullVideo();
                }
            }
            setupView(data);
        }

        /**
         * Base binding only sets the title; subclasses add the other setup calls.
         */
        protected void setupView(TabItem data) {
            setupTitleText(data);
        }

        protected void setupTitleText(TabItem data) {
            if(textView == null) {
                return;
            }

            // An empty title hides the text view so that it takes no space; any other title makes
            // it visible again, which matters for recycled rows.
            if (data.getItemNameOrTitle().equals("")) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(data.getItemNameOrTitle());
            }
        }

        /**
         * Order of checks: the hide-stamp settings come first (collections are also hidden when
         * they are web-view collections). Next, PDF and PNG items show a type label instead of a
         * time. Last, a non-empty running time is shown in lower case, so "1H 20M" becomes "1h
         * 20m", while an empty or null time hides the label.
         */
        protected void setupLabelRunningTime(TabItem data, String runningTime) {
            Log.d("VIDAPP", "setupLabelRunningTime: " + runningTime);
            if(labelRunningTime != null && data != null) {
                if(data.isCollection()){ // if item is collection
                    if(GetPropertiesApp.isHideItemStampsForCollection() || data.isWebViewCollection()){
                        labelRunningTime.setVisibility(View.GONE);
                        return;
                    }
                }else if(GetPropertiesApp.isHideItemStampsForVideo()){ // hide video duration stamp for VOD
                    labelRunningTime.setVisibility(View.GONE);
                    return;
                }

                if(data.isPdfType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else if(data.isPngType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.png)));
                } else {
                    if(!TextUtils.isEmpty(runningTime)) {
                        labelRunningTime.setText(runningTime.toLowerCase());
                        labelRunningTime.setVisibility(View.VISIBLE);
                    } else {
                        labelRunningTime.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * The placeholder background is set before the request so that something is shown while
         * Glide loads. The spinner is hidden again by onResourceReady or onLoadFailed.
         */
        protected void showImageItem(final Context context, final String url, final ImageView thumbnailImage) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            //set background before loading the image
            thumbnailImage.setBackground(context.getResources().getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
            // Integer 16:9 height, for example 346 * 9 / 16 = 194.
            int height = widthImage * 9 / 16;
            thumbnailImage.getLayoutParams().height = height;
            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(LVATabUtilities.context).load(url)
                    .transform(new CenterCrop(),
                            new RoundedCorners((int) (LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    ).listener(this).into(thumbnailImage);
        }

        /**
         * maxWidth is in fact the thumbnail height. It is the larger screen side times a factor:
         * 0.15 on tablets whose list is not a grid, 0.1 on tablets with a grid or no RecyclerView,
         * and 0.125 on phones. It is never below 100 dp in pixels. The width is 16/9 of that, so
         * on a 2400x1080 phone the height is 300 and the width is 533.
         */
        protected void showImageItemSmallThumbnail(Context context, String url, ImageView thumbnailImage, final ProgressBar loadingIcon, ViewGroup fatherThumbnails) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }

            float widthImageWithRatio;
            float maxWidth;
            if (UtilityTablet.isTablet(context)) {
                if (recyclerView != null && !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    maxWidth = Math.max(Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * 0.15f, LVATabUtilities.dpToPx(100f));
                } else {
                    maxWidth = Math.max(Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * 0.1f, LVATabUtilities.dpToPx(100f));
                }
            } else {
                maxWidth = Math.max(Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * 0.125f, LVATabUtilities.dpToPx(100f));
            }
            widthImageWithRatio = (16 / 9.0f) * maxWidth;
            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // When a parent container is given, the container is sized instead of the image, and
            // the image crops to fill it.
            if (null != fatherThumbnails) {
                ViewGroup.LayoutParams fParam = fatherThumbnails.getLayoutParams();
                fParam.width = Math.round(widthImageWithRatio);
                fParam.height = Math.round(maxWidth);
            } else {
                ViewGroup.LayoutParams params = thumbnailImage.getLayoutParams();
                params.width = Math.round(widthImageWithRatio);
                params.height = Math.round(maxWidth);
            }
            Glide.with(LVATabUtilities.context).load(url)
                    .transform(new CenterCrop(),
                            new RoundedCorners((int) (LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    ).listener(this).into(thumbnailImage);
        }

        /**
         * Returning false lets Glide go on and put the drawable into the ImageView as usual.
         */
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.GONE);
            }
            return false;
        }

        /**
         * Returning false lets Glide carry on with its normal failure handling, such as any error
         * placeholder, after the spinner is hidden.
         */
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.GONE);
            }
            return false;
        }

        protected void setupPreviewButton(final TabItem data) {
            if (preview == null) {
                return;
            }

            // The badge appears only for items whose child id is in the preview list; every other
            // item hides it, which resets recycled rows.
            if (LVATabUtilities.previewItems.size() > 0 && LVATabUtilities.previewItems.contains(data.getChildId())) {
                preview.setVisibility(View.VISIBLE);
                GradientDrawable drawable = new GradientDrawable();
                // The "#CC" alpha prefix gives the highlight colour about 80% opacity.
                // HighlightHEX must hold six hex digits without a '#', or parseColor throws.
                String previewTextColor = "#CC" + (String) LVATabUtilities.appProperties.get("HighlightHEX");
                drawable.setColor(Color.parseColor(previewTextColor));
                drawable.setCornerRadius(15);
                preview.setBackground(drawable);
                preview.setOnClickListener(this);
                preview.setText(LVATabUtilities.getLocalizedString(preview.getResources().getString(R.string.preview)));
            } else {
                preview.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // The preview badge is checked first, so its click never reaches the coming-soon or
            // item handling.
            if (vId == R.id.previewText) {
                if (LVATabUtilities.vidAppVideos.size() > 0) {
                    Video video = null;
                    if (getData() != null) {
                        // A preview defined on a matching tab takes priority. The video's own
                        // preview is tried only when there is no such tab or it has no preview.
                        Tab tab = LVATabUtilities.vidAppTabs.get(getData().getChildId());
                        if (tab != null) {
                            video = tab.getPreviewVideo();
                        }
                    }

                    if (video == null && getData() != null) {
                        video = LVATabUtilities.vidAppVideos.get(getData().getChildId());
                        if (video != null) {
                            video = video.getPreviewVideo();
                        }
                    }

                    if (video != null) {
                        Log.e("VIDAPP", "Preview VideoId is " + video.getVideoId());
                        // The preview always plays from the start, passed as "0".
                        Utilities.playVideo(video, "0");
                    } else {
                        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.video_can_not_preview)), Toast.LENGTH_SHORT).show();
                    }
                } else if (setUpTabItem != null) {
                    setUpTabItem.onErrorNullVideo();
                }
            } else if (comingSoon != null && this.comingSoon.getVisibility() == View.VISIBLE) {
                new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.easy_tiger)))
                        .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.this_content_not_available)))
                        .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            } else {
                handleOnClickItem();
            }
        }

        protected void handleOnClickItem() {
            if (setUpTabItem != null) {
                // Passes the adapter's current tab, not one looked up for the item, so setTab
                // affects where clicks lead.
                setUpTabItem.handleClickItem(getData(), tab);
            }
        }

        protected void setupSymbolLock(TabItem data) {
            if (setUpTabItem != null) {
                setUpTabItem.setupLockIcon(data, symbolLock);
            }
        }

        protected void setupShowOrHideComingSoon(TabItem data) {
            // Looks the coming-soon view up again as a TextView. The main layout is passed so that
            // the utility can change it together with the label.
            TextView comingSoonLabel = itemView.findViewById(R.id.coming_soon);
            if ((comingSoonLabel != null) && (data != null)) {
                LVATabUtilities.showOrHideComingSoon(comingSoonLabel, data.getChildId(), mainRL);
            }
        }

        public void setupLabelRunningTime() {
            if (labelRunningTime != null) {
                labelRunningTime.setTextColor(Color.WHITE);
                labelRunningTime.setTypeface(customFont2);
                // Half of labelFontSize, so 9 dip with the default of 18.
                labelRunningTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (labelFontSize * 0.5));
            }
        }

        public void setupNewDesignLabelRunningTime() {
            if(labelRunningTime != null) {
                labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                FontHandler.setupFont(labelRunningTime, 7);
                // This overload uses scaled pixels, so the size follows the user's font scale.
                labelRunningTime.setTextSize(12);
            }
        }

        protected boolean hasSetUpLabelRunningTime(TabItem data) {
            // matches tests the whole string, so only "tab" or "collection" (in any case) return
            // false; "video" or "tabs" return true.
            boolean hasRunningTime = !data.getType().toLowerCase().matches("tab|collection");
            return hasRunningTime;
        }

        public void setupLinesForTextView() {
            if (textView == null) {
                return;
            }
            // Grids allow two title lines; lists, and holders without a RecyclerView, allow one.
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                textView.setLines(2);
            } else {
                textView.setLines(1);
            }
        }

        protected void setupSubTitle(TabItem data) {
            if (labelSubTitle != null) {
                labelSubTitle.setTextColor(GetPropertiesApp.getColorText());
                final Video video = data.getVideo();
                // When the item has no video, the subtitle view is hidden.
                if (video != null) {
                    final String subTitle = video.getSubtitle();
                    if (!TextUtils.isEmpty(subTitle)) {
                        // The subtitle is rendered as HTML, so tags in it become styling rather
                        // than literal text.
                        labelSubTitle.setText(Html.fromHtml(subTitle));
                        labelSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        labelSubTitle.setVisibility(View.GONE);
                    }
                } else {
                    labelSubTitle.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            TabItem data = getData();
            if (data != null) {
                // Items with a video get the up-next sheet. Otherwise, items with a tab get the
                // collection sheet, and items with neither do nothing.
                if (data.getVideo() != null) {
                    BaseActionMoreBottomSheet curSheet = UpNextBottomSheet.instanceUpNextSheet(data.getChildId());
                    // The sheet is shown only when it is not already added, which avoids showing
                    // the same fragment twice on repeated long presses.
                    if (null != LVATabUtilities.mainActivity && !curSheet.isAdded()) {
                        curSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), curSheet.getTag());
                    }
                } else if (data.getTab() != null) {
                    BaseActionMoreBottomSheet curSheet = CollectionBottomSheet.instanceUpNextSheet(data.getChildId());
                    if (null != LVATabUtilities.mainActivity && !curSheet.isAdded()) {
                        curSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), curSheet.getTag());
                    }
                }
            }
            // Returning true consumes the long press in every case, so no click follows it.
            return true;
        }
    }

}
