/*
 * Gathers the panel's views: a slide handle and its arrow, the panel body, a level label, separate
 * RecyclerViews for sell and buy order-book levels, and a SmartRefreshLayout around the trades
 * list. bind only looks them up; adapters, refresh listeners and handle gestures are left to the
 * caller.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for live_trading_transaction.xml: the live room's order book and trades panel. */
public class LiveTradingTransactionBinding extends ViewDataBinding {
    @NonNull public final View slideHandle;
    @NonNull public final ImageView ivArrow;
    @NonNull public final View transactionPanel;
    @NonNull public final TextView tvLevel;
    @NonNull public final RecyclerView rvSellHandicap;
    @NonNull public final RecyclerView rvBuyHandicap;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final RecyclerView rvTransaction;

    /**
     * The sell and buy lists are distinct RecyclerViews, so each needs its own adapter.
     * findViewById returns null for an id missing under root, so all eight ids must exist in the
     * layout.
     */
    protected LiveTradingTransactionBinding(@NonNull View root) {
        super(root);
        slideHandle = root.findViewById(R.id.slide_handle);
        ivArrow = root.findViewById(R.id.iv_arrow);
        transactionPanel = root.findViewById(R.id.transaction_panel);
        tvLevel = root.findViewById(R.id.tv_level);
        rvSellHandicap = root.findViewById(R.id.rv_sell_handicap);
        rvBuyHandicap = root.findViewById(R.id.rv_buy_handicap);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rvTransaction = root.findViewById(R.id.rv_transaction);
    }

    @NonNull
    public static LiveTradingTransactionBinding bind(@NonNull View root) {
        return new LiveTradingTransactionBinding(root);
    }
}
