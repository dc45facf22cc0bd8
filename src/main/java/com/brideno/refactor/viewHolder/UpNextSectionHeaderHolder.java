/*
 * Binds the up-next header row straight from its video.
 */
package com.brideno.refactor.viewHolder;

import android.view.View;

import com.brideno.core.Video;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;

/**
 * Header row of the up-next list: shows the section header video's description.
 */
public class UpNextSectionHeaderHolder extends BaseSectionHeaderHolder<Video> {
    public UpNextSectionHeaderHolder(View itemView, String viewStyle, AutoUpdateErrorNullVideoTab listener) {
        super(itemView, viewStyle, listener);
    }

    @Override
    public void bind(Video item, int position) {
        // The base bind runs first; the title then comes from the video itself.
        super.bind(item, position);
        setupTitleView(getTitle(item));
    }
}
