/*
 * RecyclerView adapter that shows a list of OrderInfo rows from the item_jf_order_item_list
 * layout. The view holder looks up the row's text views once and records the status view's
 * inflated text colour. Binding fills the texts, then colours the status by its code and the
 * direction by whether the side is Buy. The adapter reads the list it was given directly, so
 * changes to that list show only once the adapter is notified.
 */
package com.ralberio.pandalib.widgets.answer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.OrderStatus;

import java.util.List;

public class StockOrderItemListAdapter extends RecyclerView.Adapter {
    public final List<OrderInfo> items;

    public StockOrderItemListAdapter(List<OrderInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder producing only StockOrderItemViewHolder instances.
        StockOrderItemViewHolder viewHolder = (StockOrderItemViewHolder) holder;
        OrderInfo item = items.get(position);
        viewHolder.stockName.setText(item.getStockName());
        viewHolder.entrustValue.setText(item.getPrice());
        viewHolder.totalQuantity.setText(item.getQuantity());
        viewHolder.direction.setText(item.getSideText(viewHolder.itemView.getContext()));
        viewHolder.stockCode.setText(item.getSymbol());
        viewHolder.latestPrice.setText(item.getLastDone());
        viewHolder.dealedValue.setText(item.getExecutedQuantity());
        String statusText = item.getStatusText(viewHolder.itemView.getContext());
        viewHolder.status.setText(statusText);
        // A status equal to the filled code, or merely containing the not-reported code, is shown
        // in black.
        if (item.getStatus().equals(OrderStatus.FILLED_STATUS.getCode())||item.getStatus().contains(OrderStatus.NOT_REPORTED.getCode())) {
            viewHolder.status.setTextColor(Color.parseColor("#000000"));
        } else if (item.getStatus().equals(OrderStatus.CANCELED_STATUS.getCode()) || item.getStatus().equals(OrderStatus.EXPIRED_STATUS.getCode())) {
            viewHolder.status.setTextColor(Color.parseColor("#82888D"));
        } else if (item.getStatus().equals(OrderStatus.REJECTED_STATUS.getCode())) {
            viewHolder.status.setTextColor(Color.parseColor("#FF4040"));
        } else {
            viewHolder.status.setTextColor(viewHolder.defaultStatusColor);
        }
        // Only the exact string "Buy" counts as buying; every other side, including any sell
        // value, gets the second colour.
        boolean buy = item.getSide().equals("Buy");
        // Any status not matched above gets the status colour the row had when it was inflated.
        viewHolder.direction.setTextColor(Color.parseColor(buy ? "#FF5000" : "#00B99A"));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_jf_order_item_list, parent, false);
        return new StockOrderItemViewHolder(itemView);
    }

    public static class StockOrderItemViewHolder extends RecyclerView.ViewHolder {
        public TextView stockName;
        public TextView entrustValue;
        public TextView totalQuantity;
        public TextView direction;
        public TextView stockCode;
        public TextView latestPrice;
        public TextView dealedValue;
        public TextView status;
        public int defaultStatusColor;

        public StockOrderItemViewHolder(@NonNull View itemView) {
            super(itemView);
            stockName = itemView.findViewById(R.id.jf_tv_name_stock);
            entrustValue = itemView.findViewById(R.id.jf_tv_value_weituo);
            totalQuantity = itemView.findViewById(R.id.jf_tv_value_zongliang);
            direction = itemView.findViewById(R.id.jf_tv_value_fangxiang);
            stockCode = itemView.findViewById(R.id.jf_tv_name_daima);
            latestPrice = itemView.findViewById(R.id.jf_tv_value_xianjia);
            dealedValue = itemView.findViewById(R.id.jf_tv_value_yicheng);
            status = itemView.findViewById(R.id.jf_tv_value_zhuangtai);
            // This is read right after inflation, before any bind changes it, so it holds the
            // layout's own status colour.
            defaultStatusColor = status.getCurrentTextColor();
        }
    }
}
