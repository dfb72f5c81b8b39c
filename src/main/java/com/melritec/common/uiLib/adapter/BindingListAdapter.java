/*
 * ListView adapter over a mutable item list that hands row creation and binding to an ItemBinder.
 * New rows come from the binder's createHolder. Recycled rows get their holder back from the view
 * tag, which the ListItemHolder constructor sets. Either way the holder then goes through bindData
 * with the item at that position. Every change made through the MutableListAdapter methods ends in
 * notifyDataSetChanged.
 */
package com.melritec.common.uiLib.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class BindingListAdapter<T, H extends BindingListAdapter.ListItemHolder> extends BaseAdapter implements
        MutableListAdapter<T> {

    private final List<T> items;
    private final ItemBinder<T, H> factory;

    public BindingListAdapter(ItemBinder<T, H> factory) {
        this(new ArrayList<T>(), factory);
    }

    public BindingListAdapter(List<T> items, ItemBinder<T, H> factory) {
        // A null list becomes a new empty ArrayList; otherwise the caller's list object itself is
        // kept, so clear, add and remove write into it.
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
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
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
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when earlier items are removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        View view;
        if (convertView == null) {
            holder = factory.createHolder(position, parent);
            view = holder.itemView;
        } else {
            // Works only for views built by the binder, since the ListItemHolder constructor set
            // their tag to the holder.
            holder = (ListItemHolder) convertView.getTag();
            view = convertView;
        }
        factory.bindData(position, (H) holder, getItem(position));
        return view;
    }

    @Override
    public void remove(int position) {
        // On an empty list this does nothing; on a non-empty list an out-of-range position throws
        // IndexOutOfBoundsException.
        if (!items.isEmpty()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public static abstract class ListItemHolder {

        public final View itemView;

        ListItemHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }

    public static class SparseListHolder extends ListItemHolder {

        private final SparseArray<View> views = new SparseArray<>();

        @SuppressWarnings("unchecked")
        public <V> V findView(int id) {
            // Returns null for ids never passed to cacheViews; the unchecked cast means a wrong V
            // fails with ClassCastException at the caller.
            return (V) views.get(id);
        }

        public SparseListHolder(View itemView) {
            super(itemView);
        }

        public void cacheViews(int... ids) {
            for (int id : ids) {
                views.put(id, itemView.findViewById(id));
            }
        }
    }

    public static class ButterKnifeListHolder extends ListItemHolder {

        public ButterKnifeListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
