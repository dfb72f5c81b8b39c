package com.melritec.market.mvp.ui.adapter;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of an industry comparison: one row per figure, its name (with its unit, or the currency given when it
 * has none) and each stock's value in three columns, in the order of the header's stocks; "--" where a value is missing.
 */
public class IndustryCompareDataContentAdapter extends BaseQuickAdapter<Entity, BaseViewHolder> {
    private static final int COLUMNS = 3;
    private final String currency;

    public IndustryCompareDataContentAdapter(List<Entity> data, String currency) {
        super(R.layout.market_item_industry_compare_data, new ArrayList<>(data));
        this.currency = currency;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Entity item) {
        String unit = item.getUnit() == null || item.getUnit().isEmpty() ? currency : item.getUnit();
        holder.setText(R.id.tv_name, unit == null || unit.isEmpty() ? item.getName() : item.getName() + "(" + unit + ")");
        LinearLayout values = holder.getView(R.id.ll_values);
        values.removeAllViews();
        List<String> row = new ArrayList<>(item.getOriginDatas().values());
        for (int i = 0; i < COLUMNS; i++) {
            TextView cell = new TextView(values.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(i < row.size() && row.get(i) != null && !row.get(i).isEmpty() ? row.get(i) : "--");
            values.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
