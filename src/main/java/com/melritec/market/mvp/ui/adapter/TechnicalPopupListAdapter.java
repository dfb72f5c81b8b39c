package com.melritec.market.mvp.ui.adapter;

import androidx.annotation.LayoutRes;

import com.melritec.common.global.entity.PopupListItemBean;

import java.util.List;

/**
 * The technical indicator popups' chips: a pick list's rows (text in tv_content, placed by the
 * gravity given), each shown selected as its item is.
 */
public class TechnicalPopupListAdapter extends PopupListAdapter {

    public TechnicalPopupListAdapter(@LayoutRes int layoutResId, List<PopupListItemBean> data, int gravity) {
        super(layoutResId, data, gravity);
    }
}
