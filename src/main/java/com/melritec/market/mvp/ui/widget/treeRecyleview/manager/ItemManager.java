package com.melritec.market.mvp.ui.widget.treeRecyleview.manager;

import java.util.List;

/** Changes to a tree list's items, each told to the list's adapter. */
public interface ItemManager<T> {

    /** A row's adapter position as the item's position in the list's data. */
    int getItemPosition(int position);

    /** The list becomes item (a group: the group and its children). */
    void expandItem(T item);

    /** Adds item (a group: with its children) at the end. */
    void appendExpandedItem(T item);

    void insertItems(int insertPosition, List<T> newItems);

    void appendItems(List<T> newItems);

    void setItems(List<T> newItems);

    void removeItems(List<T> items);
}
