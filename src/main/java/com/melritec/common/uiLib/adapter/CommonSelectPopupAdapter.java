package com.melritec.common.uiLib.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.R;
import com.melritec.common.global.entity.PopupListItemBean;

import java.util.List;

/**
 * The rows of a selector's popup (CommonSelectorPopView): each choice's text, in the selected or
 * unselected colour, with the selected or unselected icon after it (0: none).
 */
public class CommonSelectPopupAdapter extends BaseQuickAdapter<PopupListItemBean, BaseViewHolder> {
    private int selectIcon;
    private int unSelectIcon;
    private int selectTextColor;
    private int unSelectTextColor;

    public CommonSelectPopupAdapter(@Nullable List<PopupListItemBean> data) {
        super(R.layout.common_item_select_popup, data);
    }

    /** Icons are drawable ids, colours are colour values. */
    public void setSelectStyle(int selectIcon, int unSelectIcon, int selectTextColor, int unSelectTextColor) {
        this.selectIcon = selectIcon;
        this.unSelectIcon = unSelectIcon;
        this.selectTextColor = selectTextColor;
        this.unSelectTextColor = unSelectTextColor;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PopupListItemBean item) {
        TextView name = holder.getView(R.id.tv_name);
        name.setText(item.getDisplayStr());
        name.setTextColor(item.isSelect() ? selectTextColor : unSelectTextColor);
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isSelect() ? selectIcon : unSelectIcon, 0);
    }
}
