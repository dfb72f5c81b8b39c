/*
 * Binds each share entry to a share_item_platform row, showing its icon and label and forcing the
 * row to the fixed width the panel passes in.
 */
package com.melritec.common.uiLib.share;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.R;

import java.util.List;

/**
 * The platform entries of a share panel, each btnWidth wide.
 */
class CommonShareItemAdapter extends BaseQuickAdapter<ShareItem, BaseViewHolder> {
    private final int btnWidth;

    CommonShareItemAdapter(int btnWidth, List<ShareItem> items) {
        super(R.layout.share_item_platform, items);
        this.btnWidth = btnWidth;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ShareItem item) {
        // Setting the changed params back makes the row lay out again, so reused rows take the
        // width too.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = btnWidth;
        holder.itemView.setLayoutParams(params);
        holder.setImageResource(R.id.iv_share_icon, item.icon);
        holder.setText(R.id.tv_share_name, item.text);
    }
}
