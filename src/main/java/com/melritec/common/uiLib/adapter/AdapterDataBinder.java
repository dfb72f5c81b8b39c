package com.melritec.common.uiLib.adapter;

import android.view.ViewGroup;

/**
 * Makes and fills the rows of an EfficientRecyclerAdapter.
 */
public interface AdapterDataBinder<T, H extends EfficientRecyclerAdapter.RecyclerItemHolder> {

    H createHolder(int viewType, ViewGroup parent);

    void bindData(int position, H holder, T data);
}
