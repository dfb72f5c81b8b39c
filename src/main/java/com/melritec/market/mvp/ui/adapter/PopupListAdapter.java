package com.melritec.market.mvp.ui.adapter;

import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.market.R;

import java.util.List;

/**
 * A pick list's rows (the order book's depth choices, a currency list): each shows its item's text
 * in the row layout's tv_content, placed by the gravity given; the picked row is shown selected.
 */
public class PopupListAdapter extends BaseQuickAdapter<PopupListItemBean, BaseViewHolder> {
    private final int gravity;

    public PopupListAdapter(@LayoutRes int layoutResId, List<PopupListItemBean> data, int gravity) {
        super(layoutResId, data);
        this.gravity = gravity;
    }

    /** Marks the item at position as the only one picked. */
    public void setSelected(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelect(i == position);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PopupListItemBean item) {
        TextView content = holder.getView(R.id.tv_content);
        content.setText(item.getDisplayStr());
        content.setGravity(gravity | Gravity.CENTER_VERTICAL);
        content.setSelected(item.isSelect());
        holder.itemView.setSelected(item.isSelect());
    }
}
