/*
 * Binds each price alert to a row whose condition text is one of four string resources, picked by
 * type and direction and formatted with the alert's value. Each row's delete button shows only
 * while editMode is on. It removes the row after the server confirms the deletion.
 */
package com.melritec.account.mvp.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.StockPriceNotify;

import java.util.List;

import api.AccountApi;
import callback.RequestCallback;

/** The member's price alerts: the stock and its condition; in edit mode each row can be deleted. */
public class NotificationStockPriceAdapter extends BaseQuickAdapter<StockPriceNotify, BaseViewHolder> {
    private final Context context;
    private boolean editMode;

    public NotificationStockPriceAdapter(List<StockPriceNotify> data, Context context) {
        super(R.layout.account_item_stock_price_notify, data);
        this.context = context;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only stores the flag; rows show or hide their delete button the next time they are bound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StockPriceNotify item) {
        holder.setText(R.id.tv_stock_name, item.name);
        holder.setText(R.id.tv_condition, context.getString(conditionRes(item), item.value));
        View delete = holder.getView(R.id.tv_delete);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener is set on every bind, so a recycled row deletes the item it currently
        // shows.
        delete.setOnClickListener(v -> delete(item));
    }

    private static int conditionRes(StockPriceNotify item) {
        // type 2 picks the rate strings and any other type the price strings. direction 2 picks
        // down and any other direction up, so type 2 with direction 1 gives
        // account_price_alert_rate_up.
        if (item.type == 2) {
            return item.direction == 2 ? R.string.account_price_alert_rate_down : R.string.account_price_alert_rate_up;
        }
        return item.direction == 2 ? R.string.account_price_alert_price_down : R.string.account_price_alert_price_up;
    }

    /** Deletes the alert on the server, then its row. */
    private void delete(StockPriceNotify item) {
        AccountApi.INSTANCE.deletePriceNotify(item.id).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                // The position is looked up again after the response because rows may have moved
                // or gone meanwhile; if the item is no longer present, nothing is removed.
                int position = getData().indexOf(item);
                if (position >= 0) {
                    getData().remove(position);
                    notifyItemRemoved(position);
                }
            }
        });
    }
}
