package com.melritec.market.mvp.ui.widget.treeRecyleview.item;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.mvp.ui.widget.treeRecyleview.base.ViewHolder;
import com.melritec.market.mvp.ui.widget.treeRecyleview.manager.ItemManager;

/** A row of a tree list: its layout, how it binds, and the group it belongs to (null at the top). */
public abstract class TreeItem {
    private TreeItemGroup parentItem;
    private ItemManager<TreeItem> itemManager;

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(@NonNull ViewHolder holder);

    /** The row was clicked (and no group above took the click). */
    public void onClick(ViewHolder holder) {
    }

    /** How many of a grid's columns the row takes: the whole line. */
    public int getSpanSize(int spanCount) {
        return spanCount;
    }

    /** The row's margins in the list: none. */
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state, int position) {
    }

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    public ItemManager<TreeItem> getItemManager() {
        return itemManager;
    }

    public void setItemManager(ItemManager<TreeItem> itemManager) {
        this.itemManager = itemManager;
    }
}
