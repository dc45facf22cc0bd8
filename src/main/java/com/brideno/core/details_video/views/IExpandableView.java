/*
 * The contract for a view that ItemDetailsViewHandler toggles. In ExpandableTextView, expand and
 * collapse return false when no change starts.
 */
package com.brideno.core.details_video.views;

import android.view.View;

/**
 * A description view that opens and closes; ItemDetailsViewHandler drives it from its expand icon.
 */
public interface IExpandableView {
    void setExpand(boolean expand);

    boolean isExpanded();

    boolean expand();

    boolean collapse();

    void setToggleButton(View toggle);
}
