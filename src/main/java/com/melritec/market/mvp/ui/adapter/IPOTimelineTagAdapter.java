package com.melritec.market.mvp.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.market.R;

import java.util.List;

/** The tags of a new listing under its IPO timeline, a chip each. */
public class IPOTimelineTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public IPOTimelineTagAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String tag) {
        holder.setText(R.id.tv_tag, tag);
    }
}
