/*
 * Binds PopupListItemBean rows of a popup list: the display text, an optional drawable to the
 * right of the text resolved through the skin library, and a separator line hidden on the last
 * row.
 */
package com.melritec.common.uiLib.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.R2;
import com.melritec.common.global.entity.PopupListItemBean;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CommonPopupListAdapter extends BaseQuickAdapter<PopupListItemBean, CommonPopupListAdapter.CommonPopupViewHolder> {


    public CommonPopupListAdapter(int layoutResId, @Nullable List<PopupListItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull CommonPopupViewHolder helper, PopupListItemBean item) {
        helper.tvName.setText(item.getDisplayStr());
        helper.tvName.setVisibility(View.VISIBLE);
        // An icon resource of 0 or less means no icon; the else branch clears the drawable so a
        // recycled row doesn't keep the previous icon.
        if (item.getIconRes() > 0) {
            helper.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, SkinCompatResources.getTargetResId(getContext(), item.getIconRes()), 0);
        } else {
            helper.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // With three items, only layout position 2 hides the line; other rows set it visible again
        // for the same recycling reason.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.line.setVisibility(View.GONE);
        } else {
            helper.line.setVisibility(View.VISIBLE);
        }
    }

    static class CommonPopupViewHolder extends BaseViewHolder {

        @BindView(R2.id.tv_name)
        TextView tvName;
        @BindView(R2.id.line)
        View line;

        public CommonPopupViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
