/*
 * Binds JsPopupItemBean rows of a popup list: the name text, an icon configured through
 * JsApiBase.IconConfigHelper, and a separator line hidden on the last row.
 */
package com.melritec.common.uiLib.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.R2;
import com.melritec.common.global.entity.js.JsPopupItemBean;
import com.melritec.common.webview.JsApiBase;

import java.util.List;

public class JsPopupListAdapter extends BaseQuickAdapter<JsPopupItemBean, JsPopupListAdapter.PopupViewHolder> {


    public JsPopupListAdapter(int layoutResId, @Nullable List<JsPopupItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull PopupViewHolder helper, JsPopupItemBean item) {
        // An empty display string hides the name view instead of showing blank text.
        if (!TextUtils.isEmpty(item.getDisplayStr())) {
            helper.tvName.setText(item.getDisplayStr());
            helper.tvName.setVisibility(View.VISIBLE);
        } else {
            helper.tvName.setVisibility(View.GONE);
        }
        // An empty icon config hides the image; otherwise applyIcon gets both the image view and
        // the name view to apply the config.
        if (JsApiBase.IconConfigHelper.isIconEmpty(item.getIconConfig())) {
            helper.ivIcon.setVisibility(View.GONE);
        } else {
            JsApiBase.IconConfigHelper.applyIcon(helper.ivIcon, helper.tvName, item.getIconConfig(), 0);
        }
        // Only the row at the last data position hides the line; the others set it visible again
        // because holders are recycled.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.line.setVisibility(View.GONE);
        } else {
            helper.line.setVisibility(View.VISIBLE);
        }
    }

    static class PopupViewHolder extends BaseViewHolder {

        @BindView(R2.id.tv_name)
        TextView tvName;
        @BindView(R2.id.iv_icon)
        ImageView ivIcon;
        @BindView(R2.id.line)
        View line;

        /**
         * ButterKnife fills the fields bound by R2 ids from this row view.
         */
        public PopupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
