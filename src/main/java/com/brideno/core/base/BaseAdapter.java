/*
 * RecyclerView adapter base that holds its own copy of a typed list and passes each element to its
 * holder's bind and then event. Mutators change the list and send the matching fine-grained
 * notification. notifyDataChangedWithoutCrashing waits until the attached view is idle and not
 * computing layout before a full refresh, and the attach and detach callbacks track that view.
 */
package com.brideno.core.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.refactor.adapter.flexible.AbstractBaseFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<V, VH extends BaseHolder> extends AbstractBaseFlexibleItem<VH> {

    protected LayoutInflater inflater;
    /**
     * setDataSource replaces this with a copy, so later changes to the caller's list do not show
     * here. getDataSource returns this list itself.
     */
    protected List<V> dataSource = new ArrayList<>();
    protected RecyclerView recyclerView;
    private RecyclerView.OnScrollListener onScrollListener;

    public BaseAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null, so a subclass has to supply the holders.
        return null;
    }

    @Override
    public void onBindViewHolder(VH baseHolder, int position) {
        // Uses the single-element bind overload. The list and adapter overloads of BaseHolder are
        // not called here.
        baseHolder.bind(dataSource.get(position), position);
        baseHolder.event();
    }

    public abstract String getTemplateName();

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public boolean isBindViewHolderFollowListItem() {
        return false;
    }

    public void setDataSource(List<V> dataSource) {
        // The list is assigned before notifying, so it is kept even when the notify throws
        // IllegalStateException, which is swallowed.
        try {
            this.dataSource = new ArrayList<>(dataSource);
            notifyDataSetChanged();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Swaps the list without any notification, leaving the refresh to the caller.
     */
    public void setDataSourceWithoutNotify(List<V> dataSource) {
        this.dataSource = new ArrayList<>(dataSource);
    }

    public void appendItems(List<V> items) {
        // An empty list goes through setDataSource for a full refresh. Otherwise the new rows are
        // announced as a range after the old end, so 4 existing rows and 3 new ones notify start
        // 4, count 3.
        if (dataSource.isEmpty()) {
            this.setDataSource(items);
        } else {
            int oldSize = getItemCount();
            dataSource.addAll(items);
            notifyItemRangeInserted(oldSize, items.size());
        }
    }

    public void appendItem(V item) {

        if (dataSource.isEmpty()) {
            dataSource = new ArrayList<>();
        }

        dataSource.add(item);
        // The position is the new last index, computed after the add.
        notifyItemInserted(getItemCount() - 1);
    }

    public void appendItemsAtFirst(List<V> items) {
        if (dataSource.isEmpty()) {
            this.setDataSource(items);
        } else {
            // Existing rows shift down by items.size().
            dataSource.addAll(0, items);
            notifyItemRangeInserted(0, items.size());
        }
    }

    public void addItemAtFirst(V item) {

        if (dataSource.isEmpty()) {
            dataSource = new ArrayList<>();
        }

        dataSource.add(0, item);
        notifyItemInserted(0);
    }

    public void addAtFirstAndRemoveEnd(V item) {

        if (dataSource.isEmpty()) {
            dataSource = new ArrayList<>();
        }

        // Inserting at the top and then dropping the last row keeps the size unchanged. With 5
        // rows, the new item lands at 0 and the row pushed to index 5 is removed. On an empty
        // list, the new item is removed again.
        dataSource.add(0, item);
        dataSource.remove(getItemCount() - 1);

        notifyItemRemoved(getItemCount() - 1);
        notifyItemInserted(0);
    }

    public void appendItemPosition(V item, int position) {


        // Negative or past-the-end positions are rejected, and position equal to size appends. An
        // empty list is also rejected, so this never inserts a first item.
        if (dataSource.isEmpty() || position < 0
                || position > dataSource.size())
            return;

        dataSource.add(position, item);

        notifyItemInserted(position);

    }

    public List<V> getDataSource() {
        return dataSource;
    }

    public V getItem(int position) {
        return dataSource.get(position);
    }

    public void updateItem(int position, V item) {

        // Positions at or past the end are ignored.
        if (dataSource.size() > position) {
            dataSource.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void updateItem(int position, int sizeHeader, V item) {

        if (dataSource.size() > position) {
            dataSource.set(position, item);
            // List index and adapter position differ by sizeHeader, so index 2 with 1 header
            // notifies position 3.
            notifyItemChanged(position + sizeHeader);
        }
    }

    public void removeAtPosition(int position) {
        if (dataSource.size() > position) {
            dataSource.remove(position);
            notifyItemRangeRemoved(position, 1);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the element's hashCode, so equal elements share an id.
        return getItem(position).hashCode();
    }

    private boolean isValidToNotify(RecyclerView recyclerView, int newState) {
        // Notifying is allowed only while attached, not computing layout and scroll state idle.
        return recyclerView != null &&
                !recyclerView.isComputingLayout() && newState == RecyclerView.SCROLL_STATE_IDLE;
    }

    public void notifyDataChangedWithoutCrashing() {

        // With no RecyclerView the state passed is idle, yet the null view still fails the check,
        // so a listener is built but never registered.
        if (isValidToNotify(recyclerView,
                recyclerView != null ? recyclerView.getScrollState() : RecyclerView.SCROLL_STATE_IDLE)) {
            notifyDataSetChanged();
        } else {
            if (onScrollListener == null) {
                // Once scrolling settles, the listener removes itself and clears the field, so the
                // next deferred call builds a fresh one. While one is pending, repeat calls reuse
                // it.
                onScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (isValidToNotify(recyclerView, newState)) {
                            recyclerView.removeOnScrollListener(onScrollListener);
                            onScrollListener = null;
                            notifyDataSetChanged();
                        }
                    }
                };
            }

            if (recyclerView != null) {
                recyclerView.addOnScrollListener(onScrollListener);
            }

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cleared so that the deferred notify path finds no detached view.
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setPadding(int padding) {

    }
}
