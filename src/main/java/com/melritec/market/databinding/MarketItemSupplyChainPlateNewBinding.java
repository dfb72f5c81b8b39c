/*
 * Builds one group row: a name with an arrow, a value header with its title, a free text, and a
 * container for further rows. inflate creates the layout detached, optionally adds it to parent,
 * and hands the root to bind, which resolves the six views. llStocks is only located here, and
 * filling it is left to callers.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;

/**
 * Binding for market_item_supply_chain_plate_new.xml (a supply chain group: its name, values' header, text and companies).
 */
public class MarketItemSupplyChainPlateNewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final LinearLayout llValueHeader;

    @NonNull
    public final TextView tvValueTitle;

    @NonNull
    public final TextView tvText;

    @NonNull
    public final LinearLayout llStocks;

    /**
     * Lookups run against root and its subtree. Root must be this row's own tree so that ids from
     * sibling rows are not picked up.
     */
    protected MarketItemSupplyChainPlateNewBinding(@NonNull View root) {
        super(root);
        this.tvName = root.findViewById(R.id.tv_name);
        this.ivArrow = root.findViewById(R.id.iv_arrow);
        this.llValueHeader = root.findViewById(R.id.ll_value_header);
        this.tvValueTitle = root.findViewById(R.id.tv_value_title);
        this.tvText = root.findViewById(R.id.tv_text);
        this.llStocks = root.findViewById(R.id.ll_stocks);
    }

    @NonNull
    public static MarketItemSupplyChainPlateNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the row's root rather than parent, and the lookups in bind
        // need that root.
        View root = inflater.inflate(R.layout.market_item_supply_chain_plate_new, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // inflate and bind share this one construction path, so both produce the same field set.
        return bind(root);
    }

    @NonNull
    public static MarketItemSupplyChainPlateNewBinding bind(@NonNull View root) {
        return new MarketItemSupplyChainPlateNewBinding(root);
    }
}
