/*
 * Binds a price popup view that is already inflated: four checkable rows, each with a main
 * CheckedTextView and a description CheckedTextView, plus a container and a list of price rows.
 * bind finds all fourteen views by id under root and passes them, in declaration order, to the
 * protected constructor, which only stores them.
 */
package com.melritec.trade.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.android.libui.widget.CheckableLinearLayout;
import com.melritec.trade.R;

/**
 * Binding for market_view_price_trace_type.xml (the order price popup: the quote price to follow, and the price rows).
 */
public class MarketViewPriceTraceTypeBinding extends ViewDataBinding {
    /**
     * The row and its two text views are separate fields, and this binding does not copy a checked
     * state set on the row to tvBuyOne or tvBuyOneDesc.
     */
    @NonNull
    public final CheckableLinearLayout itemBuyOne;

    @NonNull
    public final CheckedTextView tvBuyOne;

    @NonNull
    public final CheckedTextView tvBuyOneDesc;

    @NonNull
    public final CheckableLinearLayout itemMarketPrice;

    @NonNull
    public final CheckedTextView tvMarketPrice;

    @NonNull
    public final CheckedTextView tvMarketPriceDesc;

    @NonNull
    public final CheckableLinearLayout itemMiddlePrice;

    @NonNull
    public final CheckedTextView tvMiddlePrice;

    @NonNull
    public final CheckedTextView tvMiddlePriceDesc;

    @NonNull
    public final CheckableLinearLayout itemSellOne;

    @NonNull
    public final CheckedTextView tvSellOne;

    @NonNull
    public final CheckedTextView tvSellOneDesc;

    /**
     * llContainer and rvPricePercent follow the four rows in both the field list and the
     * constructor's parameter list.
     */
    @NonNull
    public final LinearLayout llContainer;

    @NonNull
    public final RecyclerView rvPricePercent;

    /**
     * The parameters are positional and use only a few types, so swapping two CheckedTextView
     * arguments still compiles but binds the wrong view; the order here must match the call in
     * bind.
     */
    protected MarketViewPriceTraceTypeBinding(@NonNull View root, CheckableLinearLayout itemBuyOne, CheckedTextView tvBuyOne, CheckedTextView tvBuyOneDesc, CheckableLinearLayout itemMarketPrice, CheckedTextView tvMarketPrice, CheckedTextView tvMarketPriceDesc, CheckableLinearLayout itemMiddlePrice, CheckedTextView tvMiddlePrice, CheckedTextView tvMiddlePriceDesc, CheckableLinearLayout itemSellOne, CheckedTextView tvSellOne, CheckedTextView tvSellOneDesc, LinearLayout llContainer, RecyclerView rvPricePercent) {
        // The constructor does no lookups of its own; every view arrives from bind already cast.
        super(root);
        this.itemBuyOne = itemBuyOne;
        this.tvBuyOne = tvBuyOne;
        this.tvBuyOneDesc = tvBuyOneDesc;
        this.itemMarketPrice = itemMarketPrice;
        this.tvMarketPrice = tvMarketPrice;
        this.tvMarketPriceDesc = tvMarketPriceDesc;
        this.itemMiddlePrice = itemMiddlePrice;
        this.tvMiddlePrice = tvMiddlePrice;
        this.tvMiddlePriceDesc = tvMiddlePriceDesc;
        this.itemSellOne = itemSellOne;
        this.tvSellOne = tvSellOne;
        this.tvSellOneDesc = tvSellOneDesc;
        this.llContainer = llContainer;
        this.rvPricePercent = rvPricePercent;
    }

    @NonNull
    public static MarketViewPriceTraceTypeBinding bind(@NonNull View root) {
        // Each cast is checked at run time, so the view under each id must be of the listed type;
        // for example, item_buy_one must be a CheckableLinearLayout and tv_buy_one a
        // CheckedTextView.
        return new MarketViewPriceTraceTypeBinding(root,
                (CheckableLinearLayout) root.findViewById(R.id.item_buy_one),
                (CheckedTextView) root.findViewById(R.id.tv_buy_one),
                (CheckedTextView) root.findViewById(R.id.tv_buy_one_desc),
                (CheckableLinearLayout) root.findViewById(R.id.item_market_price),
                (CheckedTextView) root.findViewById(R.id.tv_market_price),
                (CheckedTextView) root.findViewById(R.id.tv_market_price_desc),
                (CheckableLinearLayout) root.findViewById(R.id.item_middle_price),
                (CheckedTextView) root.findViewById(R.id.tv_middle_price),
                (CheckedTextView) root.findViewById(R.id.tv_middle_price_desc),
                (CheckableLinearLayout) root.findViewById(R.id.item_sell_one),
                (CheckedTextView) root.findViewById(R.id.tv_sell_one),
                (CheckedTextView) root.findViewById(R.id.tv_sell_one_desc),
                (LinearLayout) root.findViewById(R.id.ll_container),
                (RecyclerView) root.findViewById(R.id.rv_price_percent));
    }
}
