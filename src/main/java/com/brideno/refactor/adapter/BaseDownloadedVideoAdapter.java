/*
 * Lists downloaded videos. Each row sits in a horizontal scroll view that can reveal a delete
 * button, and rows can also show an optional "more" icon; items whose tab id is "divider" become
 * plain divider rows. A tap on delete asks for confirmation before handing the item to the
 * subclass's detectResource, and a tap on "more" goes straight to moreResource. updateData swaps
 * in a new list and uses DiffUtil to send fine-grained change events, so rows animate instead of
 * being fully rebound.
 */
package com.brideno.refactor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.handler.TabItemDiffCallback;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDownloadedVideoAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder> {


    /**
     * View type for divider rows. getItemViewType returns it and onCreateViewHolder matches on it
     * to pick the divider layout.
     */
    private static final int DIVIDER_TYPE = 10001;

    public BaseDownloadedVideoAdapter(LayoutInflater inflater, Tab tab, int widthRoundButton, boolean isShowMoreButton) {
        super(inflater, tab, widthRoundButton);
        // Stored after the base constructor finishes. Each TabItemViewHolder constructor reads it
        // once to set the more icon's visibility.
        this.isShowMoreButton = isShowMoreButton;
    }

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_downloaded_video;
    }

    /**
     * Called only after the user confirms the delete dialog, with the item and the adapter
     * position read when the icon was tapped; the subclass carries out the removal.
     */
    protected abstract void detectResource(TabItem tabItem, int position);

    /**
     * Called directly on a tap of the more icon, with the item at the holder's current adapter
     * position and no confirmation step.
     */
    protected abstract void moreResource(TabItem tabItem, final int position);


    @Override
    public int getItemViewType(int position) {
        // A row is a divider when its tab id equals "divider". Any exception thrown while reading
        // the id, such as a null tab id, is swallowed and the row falls back to the base view
        // type.
        if(dataSource != null && dataSource.get(position) != null) {
            try {
                if (dataSource.get(position).getTabId().equals("divider")) {
                    return DIVIDER_TYPE;
                }
            } catch (Exception e) {

            }
        }
        return super.getItemViewType(position);
    }



    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Divider rows get a holder with no binding logic of its own; every other type is built as
        // a full TabItemViewHolder.
        if (viewType == DIVIDER_TYPE) {
            return new DividerItemViewHolder(inflater.inflate(com.brideno.core.R.layout.item_divider, parent, false));
        }

        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }
    class DividerItemViewHolder extends BaseHolder {

        DividerItemViewHolder(View view) {

            super(view);

        }
    }
    /**
     * Subclasses return true to hide the trash container. It is read once in each holder's
     * constructor, so it affects only holders created afterwards.
     */
    protected boolean isHideTrashIcon() {
        return false;
    }
    private boolean isShowMoreButton;
    public class TabItemViewHolder extends BaseTabItemViewHolder {
        LinearLayout content;
        ImageView deleteImage;
        ImageView moreImage;
        RelativeLayout labelRL;
        AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView horizontalScroll;
        TabItemViewHolder(View itemView) {
            super(itemView);

            // The content block is sized to one full screen width, so the delete button beside it
            // starts off-screen inside the horizontal scroll.
            content = (LinearLayout) itemView.findViewById(com.rnfs.R.id.content);
            int orientation = itemView.getContext().getResources().getConfiguration().orientation;

            // Content spans the longer or shorter screen side, minus the side padding
            Context context = itemView.getContext();
            // Example: a 1080x1920 portrait screen with padding that converts to 24 px gives
            // min(1920, 1080) - 48 = 1032 px; in landscape the larger side gives 1920 - 48 = 1872
            // px.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                content.getLayoutParams().width = Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) - 2*LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
            } else {
                content.getLayoutParams().width =Math.min( Device.getHeightDevice(context), Device.getWidthDevice(context)) - 2*LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
            }

            View contentTrash = itemView.findViewById(com.brideno.core.R.id.content_trash);
            if (contentTrash != null) {
                if (isHideTrashIcon()) {
                    contentTrash.setVisibility(View.GONE);
                } else {
                    contentTrash.setVisibility(View.VISIBLE);

                }
            }

            horizontalScroll = (AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView) itemView.findViewById(com.brideno.core.R.id.scroll_view);
            // Gives the scroll view a 50 dp width for the region it hides or reveals, which is the
            // delete button area next to the content.
            horizontalScroll.setWidthHidingView(LVATabUtilities.dpToPx(50));
            deleteImage = (ImageView) itemView.findViewById(com.brideno.core.R.id.delete_video);
            moreImage = (ImageView) itemView.findViewById(com.brideno.core.R.id.icMore);

            labelRL = (RelativeLayout) itemView.findViewById(com.brideno.core.R.id.labelRL);
            // Visibility is fixed when the holder is created, so later binds never toggle the more
            // icon.
            moreImage.setVisibility(isShowMoreButton ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);
            // A recycled holder may still be swiped open from its previous item; scrolling back to
            // 0 hides the delete button for the newly bound row.
            if (horizontalScroll.getScrollX() != 0) {
                horizontalScroll.scrollTo(0, 0);
            }

            setupPreviewButton(data);

            // Prefers the entry time text of the matching video in the shared map keyed by child
            // id, and falls back to the item's own running time or sub-tab item count.
            Video theVideo = LVATabUtilities.vidAppVideos.get(data.getChildId());
            setupLabelRunningTime(data,theVideo != null ? theVideo.getVideoEntryTimeText() : data.getRunningTimeOrNumberOfItemsInSubTabs());

            String url = data.getThumbnailURI("medium");

            // Holds the pixel size of the thumbnail radius dimension. When it is positive the
            // image is center-cropped and rounded; otherwise it loads untransformed. Either way
            // this holder receives Glide's load callbacks.
            int resId = itemView.getContext().getResources().getDimensionPixelSize(com.brideno.core.R.dimen.radius_thumbnail);
            if(resId > 0){
                Glide.with(LVATabUtilities.context)
                        .load(url)
                        .listener(this)
                        .transform(new CenterCrop(), new RoundedCorners(resId)).into(thumbnailImage);
            } else {
                Glide.with(LVATabUtilities.context).load(url).listener(this).into(thumbnailImage);
            }

            setupListenerAndGotoButton(data);

            setupShowOrHideComingSoon(data);

            setupSubTitle(data);
            // Listeners are set on every bind, and onClick tells the two icons apart by view id.
            deleteImage.setOnClickListener(this);
            moreImage.setOnClickListener(this);

        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == com.brideno.core.R.id.delete_video) {

                    // The position is read at tap time, so it reflects moves made since binding.
                    // NO_POSITION (-1) or an index past the current list is ignored, and no dialog
                    // opens.
                    final int deleteItemPosition = getAdapterPosition();
                    if (deleteItemPosition >= 0 && dataSource != null && deleteItemPosition < dataSource.size()) {
                        final TabItem tabItem = dataSource.get(deleteItemPosition);
                        // The button labelled with the "yes" string runs detectResource; the
                        // "cancel" button only dismisses the dialog. The dialog is built on the
                        // shared main activity.
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(com.brideno.core.R.string.would_like_to_delete_this_file)))
                                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(com.brideno.core.R.string.yes)), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        detectResource(tabItem, deleteItemPosition);
                                    }
                                }).setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(com.brideno.core.R.string.cancel)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();


                    }
            } else if (id == com.brideno.core.R.id.icMore) {
                    final int moreItemPosition = getAdapterPosition();
                    // Same guard as delete: a stale or detached position skips the callback.
                    if(moreItemPosition >= 0 && dataSource != null && moreItemPosition < dataSource.size()){
                        final TabItem tabItem = dataSource.get(moreItemPosition);
                        moreResource(tabItem, moreItemPosition);
                    }
            } else {
                    // Any other clicked view falls through to the base holder's handling.
                    super.onClick(view);
            }
        }

        @Override
        protected void setupLabelRunningTime(final TabItem data, String timeText) {
            super.setupLabelRunningTime(data, timeText);
            // A new rounded background with a 2 dp corner is built on every call, with its fill
            // colour and text colour taken from app properties.
            GradientDrawable shape =  new GradientDrawable();
            shape.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
            shape.setCornerRadius(LVATabUtilities.dpToPx(2));

            labelRunningTime.setTextSize(12);
            labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
            FontHandler.setupFontForRest(labelRunningTime);
            labelRunningTime.setBackground(shape);
        }

        /**
         * Only toggles the lock symbol: it is visible when the item has a video that is not
         * unlocked, and hidden when the video is unlocked or absent.
         */
        protected void setupListenerAndGotoButton(final TabItem tabItem) {
            Video video = tabItem.getVideo();

            if (symbolLock != null) {
                if (video != null && !video.isUnlocked()) {
                    symbolLock.setVisibility(View.VISIBLE);
                } else {
                    symbolLock.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void setupTitleText(TabItem data) {
            super.setupTitleText(data);
            // Applied after the base title setup, so these size, colour and font settings win over
            // whatever the base set.
            textView.setTextSize(16);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            FontHandler.setupFont(textView,  5);
        }


    }

    public void updateData(List<TabItem> newData) {
            // A null current or new list is treated as empty, so the diff always has two lists to
            // compare.
            if (dataSource == null) {
                dataSource = new ArrayList<TabItem>();
            }
            if (newData == null) {
                newData = new ArrayList<TabItem>();
            }
            // The diff must be computed before clear and addAll, because the callback is given the
            // same list object that is then overwritten in place.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TabItemDiffCallback(dataSource, newData));
            dataSource.clear();
            dataSource.addAll(newData);
            // Sends insert, remove, move and change events for the computed difference instead of
            // a full refresh.
            diffResult.dispatchUpdatesTo(this);
    }
}
