/*
 * Looks up a level label, an order marker view, a price label and a volume label from an
 * order-book row and keeps them as fields. Nothing here sets text or colour, so the caller of bind
 * fills them for each level.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/** Binding for item_live_trading_handicap.xml: a level of the live room's order book. */
public class ItemLiveTradingHandicapBinding extends ViewDataBinding {
    @NonNull public final TextView tvLevel;
    @NonNull public final View viewOrderMark;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvVolume;

    /**
     * All four ids must exist under root, since a missing one leaves its field null.
     */
    protected ItemLiveTradingHandicapBinding(@NonNull View root) {
        super(root);
        tvLevel = root.findViewById(R.id.tv_level);
        viewOrderMark = root.findViewById(R.id.view_order_mark);
        tvPrice = root.findViewById(R.id.tv_price);
        tvVolume = root.findViewById(R.id.tv_volume);
    }

    @NonNull
    public static ItemLiveTradingHandicapBinding bind(@NonNull View root) {
        return new ItemLiveTradingHandicapBinding(root);
    }
}
