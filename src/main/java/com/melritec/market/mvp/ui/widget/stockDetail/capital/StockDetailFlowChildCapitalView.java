package com.melritec.market.mvp.ui.widget.stockDetail.capital;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;

/**
 * The capital flow child of StockDetailFlowView (beside StockDetailFlowChildShortSellDataView), shared
 * through the page's share helper like it. Its members come with StockDetailFlowView, which calls them.
 */
public class StockDetailFlowChildCapitalView extends BaseStockDetailView {

    public StockDetailFlowChildCapitalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
