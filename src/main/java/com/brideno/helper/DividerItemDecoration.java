/*
 * Computes the spacing for each item from its column position. In a grid the left and right
 * padding are shared out by span index so every column gets the same total width and every gap
 * matches the outer edges. Only the last row gets bottom padding. Without a GridLayoutManager each
 * item is treated as one full-width column.
 */
package com.brideno.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around list items: {@code top} above every row and {@code bottom} after the last one,
 * {@code left} and {@code right} shared out over the grid's columns. A column count of 0 is a
 * horizontal row: {@code left} before every item and {@code right} after the last one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;
    private final int left;
    private final int right;
    private final int column;

    public DividerItemDecoration(int top, int bottom, int left, int right, int column) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.column = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items that are being removed have no adapter position and keep the offsets they already
        // had.
        if (position == RecyclerView.NO_POSITION) return;
        int last = state.getItemCount() - 1;
        if (column == 0) {
            outRect.set(left, 0, position == last ? right : 0, 0);
            return;
        }
        // Defaults stand for a single full-width column, where the last row is the last item.
        int spans = 1, spanIndex = 0, spanSize = 1;
        boolean lastRow = position == last;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spans = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spans);
            spanSize = lookup.getSpanSize(position);
            // Last row means the same span group as the last item, so every cell of a partly
            // filled final row gets the bottom padding.
            lastRow = lookup.getSpanGroupIndex(position, spans) == lookup.getSpanGroupIndex(last, spans);
        }
        // Example with 3 spans and 12 px: columns get left/right 12/4, 8/8 and 4/12, so every gap
        // is 12 and each column loses 16. A header spanning all 3 gets 12/12.
        outRect.set(left - spanIndex * left / spans, top,
                (spanIndex + spanSize) * right / spans, lastRow ? bottom : 0);
    }
}
