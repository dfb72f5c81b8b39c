package com.melritec.market.mvp.ui.widget.treeRecyleview.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.mvp.ui.widget.treeRecyleview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each row inflated from the layout its item names (the layout is the view type). Rows get their
 * click listeners on every bind; positions go through the list's manager.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private final List<T> data = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    /** The listed items, as the list holds them. */
    public List<T> getData() {
        return data;
    }

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** The item at position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindClickListeners(holder, holder.itemView);
        super.onBindViewHolder(holder, position, payloads);
    }

    /** A row's position in the list as its item's position, by the list's manager. */
    public int toItemPosition(int position) {
        return getTreeManager().getItemPosition(position);
    }

    /** The row layout of the item at position. */
    public abstract int getLayoutId(int position);

    /** How many of a grid's spanCount columns the item at position takes. */
    public abstract int getItemSpanSize(int position, int spanCount);

    public abstract void bindClickListeners(@NonNull ViewHolder holder, View contentView);

    public abstract ItemManager<T> getTreeManager();

    public abstract void setTreeManager(ItemManager<T> itemManager);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewHolder holder, int position);
    }
}
