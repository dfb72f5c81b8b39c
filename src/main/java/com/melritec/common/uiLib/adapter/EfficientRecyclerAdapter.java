/*
 * RecyclerView adapter over a mutable item list that hands holder creation and binding to an
 * AdapterDataBinder. onCreateViewHolder asks the binder for a holder by view type, and
 * onBindViewHolder passes it the item at the position. Every change made through the
 * MutableListAdapter methods ends in notifyDataSetChanged. Holders store themselves as their item
 * view's tag.
 */
package com.melritec.common.uiLib.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class EfficientRecyclerAdapter<T, H extends EfficientRecyclerAdapter.RecyclerItemHolder> extends
        RecyclerView.Adapter<EfficientRecyclerAdapter.RecyclerItemHolder> implements MutableListAdapter<T> {

    private final List<T> items;
    private final AdapterDataBinder<T, H> factory;

    public EfficientRecyclerAdapter(AdapterDataBinder<T, H> factory) {
        this(new ArrayList<T>(), factory);
    }

    public EfficientRecyclerAdapter(List<T> items, AdapterDataBinder<T, H> factory) {
        // A null list becomes a new empty ArrayList; otherwise the caller's list object itself is
        // kept and modified by this adapter.
        this.items = items == null ? new ArrayList<T>() : items;
        this.factory = factory;
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<T> items) {
        this.items.clear();
        // addItems sends the single change notification, also when items is null, which leaves the
        // adapter empty.
        addItems(items);
    }

    @Override
    public void addItems(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerItemHolder holder, int position) {
        // Unchecked cast: the binder must create holders of type H, or this throws
        // ClassCastException.
        factory.bindData(position, (H) holder, items.get(position));
    }

    @NonNull
    @Override
    public RecyclerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType is not overridden here, so RecyclerView passes its default type 0 unless
        // a subclass overrides it.
        return factory.createHolder(viewType, parent);
    }

    @Override
    public void remove(int position) {
        // No-op on an empty list; an out-of-range position on a non-empty list throws
        // IndexOutOfBoundsException.
        if (!items.isEmpty()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public static abstract class RecyclerItemHolder extends RecyclerView.ViewHolder {

        public final View itemView;

        RecyclerItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }

    public static class DefaultViewHolder extends RecyclerItemHolder {

        private final SparseArray<View> views = new SparseArray<>();

        @SuppressWarnings("unchecked")
        public <V> V findView(int id) {
            return (V) views.get(id);
        }

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        public void cacheViews(int... ids) {
            for (int id : ids) {
                views.put(id, itemView.findViewById(id));
            }
        }
    }

    public static class ButterKnifeViewHolder extends RecyclerItemHolder {

        public ButterKnifeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
