/*
 * Inflates the order book layout and exposes its order_book_view, which the protected constructor
 * looks up by id. The field is typed only as View, so calling that view's own methods needs a
 * cast.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.trade.R;

/**
 * Binding for market_deal_wrap_order_book.xml (the order page's order book: the market's DealOrderBookView).
 */
public class MarketDealWrapOrderBookBinding extends ViewDataBinding {
    @NonNull
    public final View orderBookView;

    protected MarketDealWrapOrderBookBinding(@NonNull View root) {
        super(root);
        orderBookView = root.findViewById(R.id.order_book_view);
    }

    @NonNull
    public static MarketDealWrapOrderBookBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only to build layout params; adding the view is decided by the flag
        // below.
        View root = inflater.inflate(R.layout.market_deal_wrap_order_book, parent, false);
        // parent carries no nullness annotation, but addView needs it non-null whenever
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return new MarketDealWrapOrderBookBinding(root);
    }
}
