/*
 * Base view holder for a section header that shows one title line, styled at construction and
 * filled from either a tab item or a video. Subclasses pick a title with getTitle and pass it to
 * setupTitleView, which hides the view when the title is empty.
 */
package com.brideno.refactor.viewHolder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;
import com.brideno.refactor.font.FontHandler;

public abstract class BaseSectionHeaderHolder<T> extends BaseHolder<T> {
    private TextView titleText;
    private AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab;

    public BaseSectionHeaderHolder(View itemView, String viewStyle, AutoUpdateErrorNullVideoTab listener) {
        super(itemView);
        titleText = itemView.findViewById(R.id.title_text);
        // For this style the title's layout params are replaced with full width, wrapped height
        // and zero margins.
        if (viewStyle.equals("Videos (Large Thumbnails Top Title)")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            titleText.setLayoutParams(params);
        }
        autoUpdateErrorNullVideoTab = listener;

        // Font style 4 is used for one app id and style 3 for every other.
        if (LVATabUtilities.getAppId().equals("OmLifeLiving")){
            FontHandler.setupFont(titleText, 4);
        } else {
            FontHandler.setupFont(titleText, 3);
        }
        titleText.setTextColor(GetPropertiesApp.getPrimaryItemHEX());
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
    }

    /**
     * Only the three section-header child ids give a title; any other id returns null, and
     * setupTitleView then hides the text.
     */
    protected String getTitle(TabItem item) {
        String title = null;
        if (item.getChildId().equals("sectionHeaderLatestVideos")
                || item.getChildId().equals("sectionHeaderFeaturedCollections")
                || item.getChildId().equals("sectionHeaderAuthors")) {
            title = item.getSectionHeader();
        }
        return title;
    }

    protected String getTitle(Video item) {
        String title = null;
        // A null video with no videos loaded at all reports the error to the listener; once videos
        // exist, the listener is dropped and the title hidden.
        if (item == null) {
            if (LVATabUtilities.vidAppVideos.size() == 0) {
                if (autoUpdateErrorNullVideoTab != null)
                    autoUpdateErrorNullVideoTab.onErrorNullVideo();
            } else {
                autoUpdateErrorNullVideoTab = null;
                titleText.setVisibility(View.GONE);
            }
        } else {
            // Dropping the listener here keeps later binds of this holder from reporting the
            // error.
            autoUpdateErrorNullVideoTab = null;
            title = item.getDescription();
        }
        return title;
    }

    protected void setupTitleView(String title) {
        // TextUtils.isEmpty treats null and empty alike, so both hide the title.
        if (!TextUtils.isEmpty(title)) {
            // Strip line breaks from the rendered title before showing it
            String temp = String.valueOf(Html.fromHtml(title)).replace("\n", "");
            titleText.setText(Html.fromHtml(temp));
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }
}
