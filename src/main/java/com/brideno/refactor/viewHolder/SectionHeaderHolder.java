/*
 * Binds a tab list header row by picking where the title comes from.
 */
package com.brideno.refactor.viewHolder;

import android.view.View;

import com.brideno.core.TabItem;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;

/**
 * Header row of a tab list: a section header entry shows its header text, an entry pointing at a
 * section header video shows that video's description.
 */
public class SectionHeaderHolder extends BaseSectionHeaderHolder<TabItem> {
    public SectionHeaderHolder(View itemView, String viewStyle, AutoUpdateErrorNullVideoTab listener) {
        super(itemView, viewStyle, listener);
    }

    @Override
    public void bind(TabItem item, int position) {
        super.bind(item, position);
        // The compare ignores case, so "SectionHeader" also matches. Any other type is read
        // through item.getVideo(), and getType() must be non-null here.
        setupTitleView(item.getType().equalsIgnoreCase("sectionheader") ? getTitle(item) : getTitle(item.getVideo()));
    }
}
