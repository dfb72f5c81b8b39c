package com.melritec.market.mvp.ui.widget.stockDetail.capital;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;

/**
 * The capital flow child of StockDetailFlowView (beside StockDetailFlowChildShortSellDataView), shared
 * through the page's share helper like it. Its host calls initData with the counter and shares it; the
 * capital flow figures themselves are not in the first commit, so initData loads nothing and the page
 * shows none (server switch stockdetail_capitalflow off).
 */
public class StockDetailFlowChildCapitalView extends BaseStockDetailView {
    public StockDetailFlowChildCapitalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(String counterId) {
    }

    public void share() {
        shareCard();
    }
}
