package com.melritec.market.mvp.ui.adapter;

import androidx.annotation.LayoutRes;

import com.melritec.common.global.entity.PopupListItemBean;

import java.util.List;

/** The depth choices of the order book's grade pop-up: rows as {@link PopupListAdapter} shows them. */
public class PopupListNewAdapter extends PopupListAdapter {
    public PopupListNewAdapter(@LayoutRes int layoutResId, List<PopupListItemBean> data, int gravity) {
        super(layoutResId, data, gravity);
    }
}
