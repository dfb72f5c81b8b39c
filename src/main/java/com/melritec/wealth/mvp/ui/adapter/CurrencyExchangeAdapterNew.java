/*
 * Binds ExchangeRecord rows into the shared records list. RecordsAdapter inflates layoutId for
 * each row and calls bind, and timeOf feeds the month index and the jump-to-record lookup. The
 * unsold flag only changes which title string a row uses. A tap goes to the listener if one is
 * set.
 */
package com.melritec.wealth.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melritec.wealth.R;
import com.melritec.wealth.mvp.model.entity.ExchangeRecord;

/**
 * Rows of the currency exchange records: time, what was sold, what was bought, and the state.
 * Unsold-repay rows show the same fields.
 */
public class CurrencyExchangeAdapterNew extends RecordsAdapter<ExchangeRecord> {

    /**
     * Callers subclass this to act on a tapped row; it receives the row's own record.
     */
    public abstract static class OnExchangeRecordItemClickListener {
        protected abstract void onItemClick(ExchangeRecord itemBean);
    }

    /**
     * False gives the exchange title and true the repay title. Set it before rows are bound,
     * because setUnsold does not redraw rows already shown.
     */
    private boolean unsold;
    private OnExchangeRecordItemClickListener listener;

    public CurrencyExchangeAdapterNew(Context context) {
        super(context);
    }

    public void setUnsold(boolean unsold) {
        this.unsold = unsold;
    }

    public void setOnExchangeRecordItemClickListener(OnExchangeRecordItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String timeOf(ExchangeRecord item) {
        // Returns the same string the row shows, so indexOfTime matches a record by its shown
        // time.
        return item.time;
    }

    @Override
    protected int layoutId() {
        return R.layout.wealth_item_exchange_record;
    }

    @Override
    protected void bind(View itemView, ExchangeRecord item) {
        ((TextView) itemView.findViewById(R.id.tv_record_time)).setText(item.time);
        ((TextView) itemView.findViewById(R.id.tv_record_title)).setText(getContext().getString(
                unsold ? R.string.wealth_repay_record_title : R.string.wealth_exchange_record_title,
                item.source_currency, item.target_currency));
        ((TextView) itemView.findViewById(R.id.tv_record_amount)).setText(getContext().getString(
                R.string.wealth_exchange_record_amount, item.source_amount, item.source_currency,
                item.target_amount, item.target_currency));
        ((TextView) itemView.findViewById(R.id.tv_record_state)).setText(item.status_name);
        // The listener field is read when the tap happens, so a listener set after binding still
        // gets taps.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
