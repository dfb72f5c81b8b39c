package com.melritec.market.mvp.ui.widget.stockDetail.capital;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;

/**
 * The capital flow child of StockDetailFlowView (beside StockDetailFlowChildShortSellDataView), shared
 * through the page's share helper like it. Its host gives it the counter (initData) and shares it; the
 * capital flow figures themselves are not in the first commit, so the page shows none (server switch
 * stockdetail_capitalflow off).
 */
public class StockDetailFlowChildCapitalView extends BaseStockDetailView {
    private String counterId;

    public StockDetailFlowChildCapitalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(String counterId) {
        this.counterId = counterId;
    }

    public void share() {
        shareCard();
    }
}
