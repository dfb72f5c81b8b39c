/*
 * Shows bond positions as RecyclerView rows, each with a name, a position value, a lot count and a
 * mid price. onCreateViewHolder inflates one row layout and wraps it in BondAssetViewHolder.
 * onBindViewHolder fills that holder's four TextViews from the position at the requested index.
 */
package com.ralberio.pandalib.widgets.finloop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;

import java.util.List;

import app.model2.AssetQuote;

import app.data.bond.BondPosition;

public class BondAssetsItemListAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list by reference, so the row count follows whatever that list holds.
     */
    public final List<BondPosition> items;

    public BondAssetsItemListAdapter(List<BondPosition> itemDataList) {
        this.items = itemDataList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BondAssetViewHolder.
        BondAssetViewHolder vh = (BondAssetViewHolder) holder;
        // Any exception, such as a null position, is swallowed, and the recycled row then keeps
        // whatever text it showed before.
        try {
            BondPosition p = items.get(position);
            // 添加当前持仓的名称数据
            vh.nameText.setText(p.getBondName());

            // 添加当前持仓的价格数据
            double price = p.getPositionLots() * p.getMidPrice();
            List<AssetQuote> quotes = AppUtils.observers;
            // Values of 10000 and up are shown in units of ten thousand with two decimals: 3 lots
            // at 5000 give 15000, shown as "1.50 万". Smaller values go through
            // formatPriceWithUnit.
            vh.priceText.setText(price >= 10000 ? String.format("%.2f", price / 10000) + " 万" : AppUtils.formatPriceWithUnit(price, ""));

            // 添加持仓手数
            vh.numText.setText(AppUtils.formatInt(p.getPositionLots()));

            // 添加当前持仓的收盘价格
            vh.closeText.setText(AppUtils.formatPriceWithUnit(p.getMidPrice(), ""));
        } catch (Exception ignored) {

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent lets
        // the row XML's layout params apply.
        View v = inflater.inflate(R.layout.item_jf_bond_assets_item_list, parent, false);
        return new BondAssetViewHolder(v);
    }

    public static class BondAssetViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView priceText;
        public TextView numText;
        public TextView closeText;

        public BondAssetViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.jf_tv_bond_assets_item_name);
            priceText = itemView.findViewById(R.id.jf_tv_bond_assets_item_price);
            numText = itemView.findViewById(R.id.jf_tv_bond_assets_item_num);
            closeText = itemView.findViewById(R.id.jf_tv_bond_assets_item_close);
        }
    }
}
