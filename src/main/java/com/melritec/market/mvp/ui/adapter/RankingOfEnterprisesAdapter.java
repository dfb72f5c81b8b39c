package com.melritec.market.mvp.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.mvp.model.ConceptOverViewItemModel;

import java.util.List;

/**
 * An industry's companies ranked by one figure: each row shows its place, the company and the figure that the
 * list is sorted by (0 market value, 1 total assets, 2 operating revenue, 3 net profit).
 */
public class RankingOfEnterprisesAdapter extends BaseQuickAdapter<ConceptOverViewItemModel, BaseViewHolder> {
    private int sortIndex;

    public RankingOfEnterprisesAdapter(List<ConceptOverViewItemModel> data) {
        super(R.layout.market_item_ranking_of_enterprises, data);
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /** The view shown while there are no rows; null until one is set. */
    public View getEmptyView() {
        FrameLayout layout = getEmptyLayout();
        return layout == null || layout.getChildCount() == 0 ? null : layout.getChildAt(0);
    }

    /** Shows the list again after its items changed. */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ConceptOverViewItemModel item) {
        holder.setText(R.id.tv_rank, String.valueOf(getItemPosition(item) + 1));
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_value, NumberUtils2.formatAmount(value(item)));
    }

    private String value(ConceptOverViewItemModel item) {
        switch (sortIndex) {
            case 1:
                return item.getTotal_assets();
            case 2:
                return item.getOperating_revenue();
            case 3:
                return item.getNet_profit();
            default:
                return item.getMarket_value();
        }
    }
}
