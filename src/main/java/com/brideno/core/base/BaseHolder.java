package com.brideno.core.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Subclasses override one bind form; the V form stores the item for getData.
 */
public class BaseHolder<V> extends RecyclerView.ViewHolder {

    private V data;
    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * method load data for specific viewholder
     * @param dataSource: list data for load
     * @param position:position held in adapter
     */
    public void bind(List<V> dataSource, final int position) {

    }

    /**
     * method load data for specific viewholder
     * @param baseAdapter: adapter for listener
     * @param position:position held in adapter
     */
    public void bind(BaseAdapter baseAdapter, final int position) {

    };

    /**
     * method load data for specific viewholder
     * @param v: data for load
     * @param position:position held in adapter
     */
    public void bind(V v, final int position) {
        data = v;
    };


    /**
     * Null unless a subclass exposes an image view.
     */
    public View getImageView(){
        return null;
    }


    /**
     * method to run after the holder is bound
     */
    public void event() {

    }

    public V getData() {
        return data;
    }
}
