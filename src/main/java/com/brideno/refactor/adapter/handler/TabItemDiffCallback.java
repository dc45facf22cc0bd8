/*
 * A DiffUtil callback that compares two TabItem lists. Items are matched by child id, and a
 * matched pair counts as unchanged only when equals holds. The sizes come straight from the lists,
 * so neither list may be null.
 */
package com.brideno.refactor.adapter.handler;

import androidx.recyclerview.widget.DiffUtil;

import com.brideno.core.TabItem;

import java.util.List;

/**
 * Class for calculating difference between two data lists.
 */
public class TabItemDiffCallback extends DiffUtil.Callback {

    private final List<TabItem> mCurrentList;
    private final List<TabItem> mNewList;

    public TabItemDiffCallback(List<TabItem> mOldEmployeeList, List<TabItem> mNewEmployeeList) {
        this.mCurrentList = mOldEmployeeList;
        this.mNewList = mNewEmployeeList;
    }

    @Override
    public int getOldListSize() {
        return mCurrentList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Compares with equals on the old item's child id, so a null child id there throws a
        // NullPointerException. For old ids "a","b" and new id "b", only old "b" and new "b"
        // match.
        return mCurrentList.get(oldItemPosition).getChildId().equals(mNewList.get(newItemPosition).getChildId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents count as equal only when the items themselves are equal.
        return mCurrentList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }

}
