/*
 * Acts as a RecyclerView adapter whose rows are themselves child adapters: each dataSource element
 * is a BaseAdapter that provides the row's layout, view holder and bound data. getItemViewType
 * uses a child's layout id as the view type and records the first child seen for each id in
 * viewHolders. onCreateViewHolder looks that child up to build the holder, so getItemViewType must
 * run for a type before a holder of that type is created. Children with the same layout id share
 * one holder factory.
 */
package com.brideno.refactor.adapter.flexible;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

import java.util.List;
import java.util.Objects;

public abstract class AbstractBaseFlexibleAdapter<D,T extends BaseAdapter<D,V>,V extends BaseHolder<D>> extends BaseAdapter<T,V> {
    /**
     * Stays null until the first onCreateViewHolder fills it from the parent's context; the
     * constructor's inflater goes only to the superclass.
     */
    private LayoutInflater inflater;
    private SparseArray<T> viewHolders;

    public AbstractBaseFlexibleAdapter(LayoutInflater inflater) {
        super(inflater);
        viewHolders = new SparseArray<>();
    }

    private @Nullable T getObjectFromViewType(int viewType){
        return viewHolders.get(viewType);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }



    @Override
    public int getItemViewType(int position) {
        T home = dataSource.get(position);
        Objects.requireNonNull(home,"binder is null");
        // Only the first child registered for a layout id is kept; later children with the same id
        // are not stored.
        if(viewHolders.get(home.getLayout()) == null){
            viewHolders.put(home.getLayout(),home);
        }
        return home.getLayout();
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        // A child with data binds either its whole list (when isBindViewHolderFollowListItem is
        // true) or only its first item; a child with an empty list is passed itself as the bound
        // object.
        if(dataSource.size() > 0){
            if(dataSource.get(position).getDataSource().size() > 0){
                if(dataSource.get(position).isBindViewHolderFollowListItem()){
                    holder.bind(dataSource.get(position).getDataSource(),position);
                }
                else {
                    holder.bind(dataSource.get(position).getItem(0),position);
                }
            }
            else holder.bind(dataSource.get(position),position);
        }
    }

    @NonNull
    @Override
    public V onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        T objectFromViewType = getObjectFromViewType(viewType);
        // Throws a NullPointerException at once if no child was registered for this view type.
        Objects.requireNonNull(objectFromViewType,"binder is null");
        return objectFromViewType.onCreateViewHolder(parent,viewType);
    }
    /**
     * Replaces the list reference without notifying observers; callers notify separately if the
     * adapter is already showing rows.
     */
    public void setItems(List<T> itemList) {
        this.dataSource = itemList;
    }
}
