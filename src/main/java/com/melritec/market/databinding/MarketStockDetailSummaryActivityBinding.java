/*
 * Binds the summary screen's title bar and web view, found by ID in the view given to bind.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.webview.LBWebView;
import com.melritec.market.R;

/**
 * Binding for market_stock_detail_summary_activity.xml.
 */
public class MarketStockDetailSummaryActivityBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final LBWebView webview;

    protected MarketStockDetailSummaryActivityBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.webview = root.findViewById(R.id.webview);
    }

    @NonNull
    public static MarketStockDetailSummaryActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent, so its root gets no layout params from a
        // container and nothing is attached; the caller has to add the root itself.
        return bind(inflater.inflate(R.layout.market_stock_detail_summary_activity, null, false));
    }

    @NonNull
    public static MarketStockDetailSummaryActivityBinding bind(@NonNull View root) {
        return new MarketStockDetailSummaryActivityBinding(root);
    }
}
