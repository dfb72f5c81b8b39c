/*
 * Lets BindingListAdapter create a row holder and bind an item into it.
 */
package com.melritec.common.uiLib.adapter;

import android.view.ViewGroup;

public interface ItemBinder<T, H extends BindingListAdapter.ListItemHolder> {

    H createHolder(int position, ViewGroup container);

    void bindData(int position, H holder, T item);
}
