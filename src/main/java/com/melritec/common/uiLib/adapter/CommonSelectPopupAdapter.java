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
    /** Each row's padding (left, top, right, bottom) and text size in sp, where the Builder sets them. */
    private int[] padding;
    private float textSize;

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
        if (padding != null) {
            name.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        if (textSize > 0) {
            name.setTextSize(textSize);
        }
    }

    /** The rows of a popup styled by its caller: the choices, each row's padding, text size and colours, the selected row's icon. */
    public static class Builder {
        private List<PopupListItemBean> data;
        private int[] padding;
        private int selectedIcon;
        private boolean showSelectedIcon;
        private int selectedTextColor;
        private int textColor;
        private float textSize;

        public Builder setData(List<PopupListItemBean> data) {
            this.data = data;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            this.padding = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setSelectedIcon(int selectedIcon) {
            this.selectedIcon = selectedIcon;
            return this;
        }

        public Builder setShowSelectedIcon(boolean showSelectedIcon) {
            this.showSelectedIcon = showSelectedIcon;
            return this;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public CommonSelectPopupAdapter build() {
            CommonSelectPopupAdapter adapter = new CommonSelectPopupAdapter(data);
            adapter.setSelectStyle(showSelectedIcon ? selectedIcon : 0, 0, selectedTextColor, textColor);
            adapter.padding = padding;
            adapter.textSize = textSize;
            return adapter;
        }
    }
}
