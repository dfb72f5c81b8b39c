package com.melritec.market.mvp.ui.adapter;

import android.view.Gravity;

import androidx.annotation.LayoutRes;

import com.melritec.common.global.entity.PopupListItemBean;

import java.util.List;

/** The depth book's grade pop-up: rows as {@link PopupListAdapter} shows them, centred. */
public class KTimelinePopAdapter extends PopupListAdapter {
    public KTimelinePopAdapter(@LayoutRes int layoutResId, List<PopupListItemBean> data) {
        super(layoutResId, data, Gravity.CENTER_HORIZONTAL);
    }
}
