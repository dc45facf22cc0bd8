/*
 * Renders a list of video chapters as rows, each with a title, an optional entry-time label and a
 * round tinted action button whose icon and tag depend on purchase and download state. The adapter
 * captures screen height, colours, the purchase flag and a click listener once at construction,
 * and every bind reads them. Row clicks go from the ViewHolder back through the adapter's
 * dataSource to the listener, which receives the Chapter and its position.
 */
package com.brideno.core.details_video;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.Chapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;

/**
 * Fields are set once in the constructor and read by every ViewHolder bind; changing them later
 * needs a rebind to take effect.
 */
public class ChaptersArrayAdapter2  extends BaseAdapter<Chapter, BaseHolder> {
    private int textColor;
    private int screenHeight;
    /**
     * Boxed flag that decides in bind whether the action button reflects download status or only
     * carries a purchase tag.
     */
    private Boolean purchased;
    /**
     * Colour int used to fill the oval background behind the action button.
     */
    private int highlightHEX;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Chapter item, int position);
    }

    public ChaptersArrayAdapter2(LayoutInflater inflater, int screenHeight, int highlightHEX, int textColor, Boolean purchased, OnItemClickListener listener) {
        super(inflater);
        this.screenHeight = screenHeight;
        this.purchased = purchased;
        this.highlightHEX = highlightHEX;
        this.textColor = textColor;
        this.listener = listener;
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout; it is inflated against the
        // parent but not attached, as RecyclerView requires.
        return new ViewHolder(inflater.inflate(R.layout.grid_chapters_item_no_image2, parent, false));
    }

    /**
     * Inner (non-static) class, so it reads the adapter's colours, purchase flag, listener and
     * dataSource directly.
     */
    class ViewHolder extends BaseHolder<Chapter> implements View.OnClickListener {
        TextView textView;
        TextView durationVideo;
        ImageButton playSymbol;
        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.label);
            durationVideo = view.findViewById(R.id.durationVideo);
            playSymbol = view.findViewById(R.id.playSymbol);
        }

        @Override
        public void bind(final Chapter item, final int position) {
            super.bind(item, position);
            textView.setTextColor(textColor);
            textView.setText(item.getTitle());
            durationVideo.setVisibility(View.VISIBLE);
            durationVideo.setTextColor(Color.rgb(153,153,153));
            durationVideo.setTypeface(LVATabUtilities.getCustomFont2());
            String videoEntryTimeText = item.getVideoEntryTimeText();
            // When the chapter has no entry-time text, setText is skipped and the label keeps
            // whatever text it already holds.
            if (!TextUtils.isEmpty(videoEntryTimeText)) {
                durationVideo.setText(videoEntryTimeText);
            }
            // Left padding is twice one percent of screen height, e.g. a 1920 px screen gives
            // round(19.2) = 19, so 38 px.
            int marginLabel = (int)Math.round(screenHeight * 0.01);
            textView.setPadding(marginLabel * 2, 2, 0, 2);
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            playSymbol.setVisibility(View.VISIBLE);
            // round highlight-colored background behind the play/download icon
            ShapeDrawable shapedrawable = new ShapeDrawable(new OvalShape());
            // The oval reports a 25dp intrinsic size, converted to pixels for the current density.
            shapedrawable.setIntrinsicWidth(LVATabUtilities.dpToPx(25));
            shapedrawable.setIntrinsicHeight(LVATabUtilities.dpToPx(25));
            shapedrawable.getPaint().setColor(highlightHEX);
            playSymbol.setBackground(shapedrawable);
            playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
            // Keeping the button out of focus lets the row itself remain the focus and click
            // target.
            playSymbol.setFocusable(false);
            playSymbol.setFocusableInTouchMode(false);
            // Purchased chapters show the download icon unless the video is already DOWNLOADED,
            // which shows play; unpurchased chapters always show play.
            if (purchased) {
                DownloadStatus statusDownload = VideoHelper.getStatusDownload(item.getVideo());
                if (statusDownload == DownloadStatus.DOWNLOADING) {
                    Glide.with(LVATabUtilities.context)
                            .load(R.drawable.ic_action_download_no_transparency)
                            .into(playSymbol);
                    // The tag joins the row position and an action word with a pipe, e.g. row 3
                    // gives "3|download".
                    playSymbol.setTag(position + "|download");
                    playSymbol.setPadding(10, 0, 0, 0);
                } else if (statusDownload == DownloadStatus.DOWNLOADED) {
                    playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
                    playSymbol.setTag(position + "|playfromfile");
                } else {
                    Glide.with(LVATabUtilities.context)
                            .load(R.drawable.ic_action_download_no_transparency)
                            .into(playSymbol);
                    playSymbol.setTag(position + "|download");
                    playSymbol.setPadding(10, 0, 0, 0);
                }
            } else {
                playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
                playSymbol.setTag(position + "|purchase");
            }
            // The click listener goes on the whole row, not on the action button.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 while the holder is being rebound or removed; the
            // bounds check drops such clicks instead of indexing out of range.
            int position = getAdapterPosition(); // gets item position
            if (position >= 0 && position < dataSource.size()) {
                Chapter item = dataSource.get(position);
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        }
    }
}
