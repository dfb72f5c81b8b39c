/*
 * Edits the adapter's data list in place through getData, then sends the matching notify call so
 * RecyclerView can update just the changed rows. expandItem and appendExpandedItem wrap one item
 * and go through setItems and appendItems. Items are added exactly as given, with no group
 * children added.
 */
package com.melritec.market.mvp.ui.widget.treeRecyleview.manager;

import com.melritec.market.mvp.ui.widget.treeRecyleview.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Changes the adapter's data and tells the adapter which rows changed. */
public class ItemManagerImpl<T> implements ItemManager<T> {
    protected final BaseRecyclerAdapter<T> adapter;

    public ItemManagerImpl(BaseRecyclerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /** Rows and items line up one to one (no header rows). */
    @Override
    public int getItemPosition(int position) {
        return position;
    }

    @Override
    public void expandItem(T item) {
        setItems(new ArrayList<>(Collections.singletonList(item)));
    }

    @Override
    public void appendExpandedItem(T item) {
        appendItems(new ArrayList<>(Collections.singletonList(item)));
    }

    @Override
    public void insertItems(int insertPosition, List<T> newItems) {
        // Clamps the position into the list: with 5 items, 9 becomes 5 and -2 becomes 0.
        int at = Math.max(0, Math.min(insertPosition, adapter.getData().size()));
        adapter.getData().addAll(at, newItems);
        // The notify follows the data change; an empty list inserts nothing and notifies a range
        // of 0.
        adapter.notifyItemRangeInserted(at, newItems.size());
    }

    @Override
    public void appendItems(List<T> newItems) {
        insertItems(adapter.getData().size(), newItems);
    }

    @Override
    public void setItems(List<T> newItems) {
        adapter.getData().clear();
        adapter.getData().addAll(newItems);
        // A full refresh, so no row animations.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeItems(List<T> items) {
        // Each item is removed and notified one at a time, so every index is counted after the
        // earlier removals. An item that is not found is skipped, and only the first equal entry
        // is removed.
        for (T item : items) {
            int at = adapter.getData().indexOf(item);
            if (at >= 0) {
                adapter.getData().remove(at);
                adapter.notifyItemRemoved(at);
            }
        }
    }
}
