/*
 * Tracks one ticked row in selectedPosition, set either directly by position or by looking up a
 * currency code. Every row is then redrawn, so only the row at that binding position is checked.
 * Each row shows the currency's name followed by its code in brackets.
 */
package com.melritec.account.mvp.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.global.entity.Currency;

import java.util.List;

/** The currencies assets can be shown in; the chosen one is ticked. */
public class ExChangeMoneyListAdapter extends BaseQuickAdapter<Currency, BaseViewHolder> {
    private int selectedPosition = -1;

    public ExChangeMoneyListAdapter(List<Currency> data) {
        super(R.layout.account_item_exchange_money, data);
    }

    /** Ticks the row of [currency] (a code such as "HKD"). */
    public void setSelectedCurrency(String currency) {
        // Reset first so an unknown code ticks nothing; if several rows carry the code, the last
        // one wins because the loop does not stop.
        selectedPosition = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getCurrency().equals(currency)) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Currency item) {
        CommonListItemView row = holder.getView(R.id.item_currency);
        // For example, the name "Hong Kong Dollar" with the code "HKD" reads "Hong Kong Dollar
        // (HKD)".
        row.setText(item.getName() + " (" + item.getCurrency() + ")");
        row.getCheckBox().setChecked(holder.getBindingAdapterPosition() == selectedPosition);
    }
}
