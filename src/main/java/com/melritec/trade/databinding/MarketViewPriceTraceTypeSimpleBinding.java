/*
 * Binds a price popup that is already inflated, whose root is the LinearLayout container; bind
 * finds the price list under it by id and passes it in.
 */
package com.melritec.trade.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.trade.R;

/**
 * Binding for market_view_price_trace_type_simple.xml (an attached order's price popup: the price rows).
 */
public class MarketViewPriceTraceTypeSimpleBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llContainerSimple;

    @NonNull
    public final RecyclerView rvPriceList;

    protected MarketViewPriceTraceTypeSimpleBinding(@NonNull View root, RecyclerView rvPriceList) {
        super(root);
        // The root is cast directly, so the layout's root element must be a LinearLayout; the
        // list, by contrast, is looked up in bind and passed to the constructor.
        this.llContainerSimple = (LinearLayout) root;
        this.rvPriceList = rvPriceList;
    }

    @NonNull
    public static MarketViewPriceTraceTypeSimpleBinding bind(@NonNull View root) {
        // rv_price_list must be a RecyclerView under root for this cast to pass.
        return new MarketViewPriceTraceTypeSimpleBinding(root, (RecyclerView) root.findViewById(R.id.rv_price_list));
    }
}
