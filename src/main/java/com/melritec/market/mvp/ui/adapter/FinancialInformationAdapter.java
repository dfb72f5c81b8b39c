/*
 * Binds each figure name into a cell and highlights the cell at selectedPosition.
 */
package com.melritec.market.mvp.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.market.R;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

/**
 * The figures of the financial information card, a cell each; the selected one stands out (the first until one is tapped).
 */
public class FinancialInformationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedPosition = 0;

    public FinancialInformationAdapter() {
        super(R.layout.market_item_financial_information, new ArrayList<>());
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every row is rebound, so the old cell loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        TextView name = holder.getView(R.id.tv_name);
        // Selection is by adapter position, so it stays on that position when the data changes.
        // After setSelectedPosition(2), the third cell takes text_color_1 as its background and
        // front_bg_color_1 as its text. The other cells use text_color_1 text on tag_border_color.
        boolean selected = holder.getAdapterPosition() == selectedPosition;
        name.setText(item);
        name.setSelected(selected);
        name.setTextColor(SkinCompatResources.getColor(getContext(), selected ? R.color.front_bg_color_1 : R.color.text_color_1));
        name.setBackgroundResource(selected ? R.color.text_color_1 : R.color.tag_border_color);
    }
}
