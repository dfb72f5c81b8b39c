/*
 * Binds an already inflated card's recycler view and SwitchIndicator to the two fields, so the
 * caller must inflate the layout first.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.indicate.SwitchIndicator;
import com.melritec.market.R;

/** Binding for market_view_global_market_ugg.xml (a the stock list, b the market tabs). */
public class MarketViewGlobalMarketUggBinding extends ViewDataBinding {
    @NonNull public final RecyclerView a;
    @NonNull public final SwitchIndicator b;

    protected MarketViewGlobalMarketUggBinding(@NonNull View root) {
        super(root);
        // a is taken from rv_stocks and b from market_tabs; renaming either id in the layout means
        // changing these lookups.
        a = root.findViewById(R.id.rv_stocks);
        b = root.findViewById(R.id.market_tabs);
    }

    @NonNull
    public static MarketViewGlobalMarketUggBinding bind(@NonNull View root) {
        return new MarketViewGlobalMarketUggBinding(root);
    }
}
