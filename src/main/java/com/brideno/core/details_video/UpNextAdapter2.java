/*
 * Adapts a list of Video entries for an up-next list, and entries flagged as section headers are
 * rendered by a separate header holder. Each normal row shows a title, a duration or PDF label, an
 * optional more-options icon and a rounded, center-cropped thumbnail loaded with Glide. Row taps
 * go to the listener given to the constructor, while the menu icon opens an up-next bottom sheet
 * for the video's id. Thumbnail size is measured once from the first laid-out image view, cached
 * in the adapter and then reused for every later row.
 */
package com.brideno.core.details_video;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.viewHolder.UpNextSectionHeaderHolder;

public class UpNextAdapter2 extends BaseAdapter<Video, BaseHolder> {

  public interface OnItemClickListener {
    void onItemClick(Video video, int position);
  }

  private OnItemClickListener listener;
  /**
   * View type for section-header rows. getItemViewType returns it whenever dataSource marks the
   * item as a header, so onCreateViewHolder must check it before falling back to the normal row
   * layout.
   */
  private static final int SECTION_HEADER_TYPE = 10001;
  /**
   * Applied to each row title. widthImage and heightImage are shared by all rows once the first
   * thumbnail has been measured.
   */
  private int textColor = 0;
  private int widthImage = 0;
  private int heightImage = 0;
  int paddingItem = 0;

  public UpNextAdapter2(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
    super(inflater);
    this.textColor = textColor;
    this.listener = listener;
  }

  @Override
  public String getTemplateName() {
    return "";
  }

  @Override
  public int getItemViewType(int position) {
    if (dataSource.get(position).isSectionHeader()) {
      return SECTION_HEADER_TYPE;
    }

    return super.getItemViewType(position);
  }

  @Override
  public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == SECTION_HEADER_TYPE) {
      View view = inflater.inflate(R.layout.item_section_header, parent, false);
      return new UpNextSectionHeaderHolder(view, "Videos (Large Thumbnails No Button)", null);
    }

    return new ViewHolder(inflater.inflate(R.layout.layout_item_up_next, parent, false));
  }


  class ViewHolder extends BaseHolder<Video> implements View.OnClickListener {

    public TextView tvTitle;
    public TextView tvDuration;
    public ImageView ivThumb;
    public ImageView ivMenu;
    private TextView comingSoon;

    public ViewHolder(View convertView) {
      super(convertView);

      tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
      tvTitle.setTextColor(textColor);
      FontHandler.setupFont(tvTitle,5);

      tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
      tvDuration.setTextColor(Color.WHITE);
      tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
      tvDuration.setTypeface(LVATabUtilities.getCustomFont2());


      ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
      ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);

      comingSoon = (TextView) convertView.findViewById(R.id.coming_soon);
      itemView.setOnClickListener(this);
    }


    @Override
    public void bind(final Video video, final int position) {
      tvTitle.setText(video.getTitle());

      // The label is hidden for .mp3 files (checked case-insensitively) and for posts. PDFs get a
      // localized PDF label, and other items show their entry time, or nothing when that text is
      // empty.
      if (video.getOriginalFilename().toLowerCase().endsWith(".mp3") || video.getType().equals("post")) {
        tvDuration.setVisibility(View.GONE);
      }
      else {
        if (video.isPdfFile()) {
          tvDuration.setVisibility(View.VISIBLE);
          tvDuration.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
        } else {
          String time = video.getVideoEntryTimeText();
          if (!TextUtils.isEmpty(time)) {
            tvDuration.setText(time);
            tvDuration.setVisibility(View.VISIBLE);
          }else {
            tvDuration.setVisibility(View.GONE);
          }

        }
      }

      if (video.shouldShowMoreOptions()) {
        ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
        ivMenu.setOnClickListener(this);
        ivMenu.setVisibility(View.VISIBLE);
      }
      else {
        ivMenu.setVisibility(View.GONE);
      }

      String urlVideo = null;

      // Prefers the medium thumbnail and falls back to the small one when medium is null or empty.
      String urlCustomThumbnail = video.getThumbnailURI("medium");
      if (!TextUtils.isEmpty(urlCustomThumbnail)) {
        urlVideo = urlCustomThumbnail;
      } else {
        urlVideo = video.getThumbnailURI("small");
      }

      showImageItem(urlVideo, ivThumb);

    }

    @Override
    public void onClick(View v) {

      // getAdapterPosition can be NO_POSITION (-1) while the adapter is being updated, so
      // out-of-range positions are ignored rather than used to index dataSource.
      int position = getAdapterPosition();
      if (position < 0 || position >= dataSource.size()) return;
      final Video video = dataSource.get(position);

      if (v.getId() == R.id.ivMenu) {
        if (video != null) {
          final TabItem item = new TabItem();
          item.setChildId(video.getId());
          item.setType("video");

          // Only the child id is passed to the bottom sheet, and the sheet is shown only when
          // mainActivity is set.
          BaseActionMoreBottomSheet upNextBottomSheet = UpNextBottomSheet.instanceUpNextSheet(item.getChildId());
          if (LVATabUtilities.mainActivity != null)
            upNextBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), upNextBottomSheet.getTag());
        }
      } else {
        if (video != null && listener != null) listener.onItemClick(video, position);
      }
    }

  }

  public void showImageItem(final String urlVideo, final ImageView imageView) {

    // Until some image view has been measured, the load is deferred to the view's next pre-draw.
    // The listener removes itself first so it fires once, and it returns true so the frame is
    // still drawn.
    if ((widthImage == 0 && imageView.getWidth() == 0)) {
      imageView.getViewTreeObserver().addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override public boolean onPreDraw() {
            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
            showImageItem(urlVideo, imageView);
            return true;
          }
        });
      return;
    }

    // Height is fixed at 16:9 of the first measured width, e.g. a width of 320 gives 320 * 9 / 16
    // = 180.
    if (widthImage == 0) {
      widthImage = imageView.getWidth();
      heightImage = widthImage * 9 / 16;
    }

    // Only heights above 73 become a minimum height: a width of 130 gives 73 and sets nothing,
    // while 132 gives 74 and is applied.
    if (heightImage != 0 && heightImage > 73) {
      imageView.setMinimumHeight(heightImage);
    }

    imageView.setScaleType(ScaleType.CENTER_CROP);

    // Corner radius comes from the corner_image_thumbnail_horizontal dimension and is applied
    // after the center crop.
    RequestBuilder requestBuilder = Glide.with(LVATabUtilities.context)
      .load(urlVideo)
      .transform(
        new CenterCrop(),
        new RoundedCorners(
          (int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)
        )
      );

    requestBuilder.into(imageView);
  }

}
