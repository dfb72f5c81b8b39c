/*
 * Binds each held stock to one row of the asset list: name, code, quantity, last price, average
 * cost, market value, and the profit for the stock's currency. The constructor stores the given
 * list without copying it, so later changes to those StockInfo objects appear when rows are next
 * bound.
 */
package com.ralberio.pandalib.widgets.answer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.StockListResponse;
import com.ralberio.pandalib.utils.AppUtils;

import java.util.List;

public class StockAssetsItemListAdapter extends RecyclerView.Adapter {

    public final List<StockListResponse.StockInfo> items;

    public StockAssetsItemListAdapter(List<StockListResponse.StockInfo> stockListResponse) {

        items = stockListResponse;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        AssetViewHolder viewHolder = (AssetViewHolder) holder;
        StockListResponse.StockInfo item = items.get(position);
        viewHolder.nameView.setText(item.getSymbolName());
        // Quantity and last price arrive as strings and are parsed here. Market value is their
        // product, for example "200" × "3.5" = 700.0, and is then formatted to two decimals.
        final double value = Double.parseDouble(item.getTotalQuantity()) * Double.parseDouble(item.getLastDone());
        viewHolder.marketValueView.setText(AppUtils.formatTwoDecimals(value));
        viewHolder.lastPriceView.setText(AppUtils.formatTwoDecimals(Double.parseDouble(item.getLastDone())));
        // Profit is looked up in the plInfo map under the stock's own currency and cast to
        // CharSequence, so the map value for that currency must be text.
        viewHolder.profitView.setText((CharSequence) item.getPlInfo().get(item.getCurrency()));
        viewHolder.codeView.setText(item.getSymbol());
        // Quantity is shown as the raw string, unlike price and cost, which are reformatted.
        viewHolder.quantityView.setText(item.getTotalQuantity());
        viewHolder.costView.setText(AppUtils.formatTwoDecimals(Double.parseDouble(item.getAverageCostPrice())));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_jf_stock_assets_item_list, parent, false);
        return new AssetViewHolder(view);
    }

    public static class AssetViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView marketValueView;
        public TextView lastPriceView;
        public TextView profitView;
        public TextView codeView;
        public TextView quantityView;
        public TextView costView;

        /**
         * Looks up the row's text views once per holder so binding does not repeat the lookups.
         * The row layout must contain every one of these ids.
         */
        public AssetViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.jf_tv_name_stock);
            marketValueView = itemView.findViewById(R.id.jf_tv_value_shizhi);
            lastPriceView = itemView.findViewById(R.id.jf_tv_value_xianjia);
            profitView = itemView.findViewById(R.id.jf_tv_value_yingkui);
            codeView = itemView.findViewById(R.id.jf_tv_name_daima);
            quantityView = itemView.findViewById(R.id.jf_tv_value_shuliang);
            costView = itemView.findViewById(R.id.jf_tv_value_chengben);
            TextView profitRateView = itemView.findViewById(R.id.jf_tv_value_yingkui_bilv);
        }
    }
}
