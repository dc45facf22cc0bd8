/*
 * Base RecyclerView adapter for items in a flexible layout, with defaults of one column, no
 * modular header and layout id 0, plus left and right edge flags that layout code sets and reads.
 */
package com.brideno.refactor.adapter.flexible;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.base.BaseHolder;

public abstract class AbstractBaseFlexibleItem<VH extends BaseHolder> extends RecyclerView.Adapter<VH>{
    public int getColumn(){
        return 1;
    };
    public boolean isModularHeader(){
        return false;
    }
    public int getLayout(){
        return 0;
    }
    private boolean isLeftItem;
    private boolean isRightItem;


    public boolean isLeftItem() {
        return isLeftItem;
    }

    public void setLeftItem(boolean leftItem) {
        isLeftItem = leftItem;
    }

    public boolean isRightItem() {
        return isRightItem;
    }

    public void setRightItem(boolean rightItem) {
        isRightItem = rightItem;
    }
}
