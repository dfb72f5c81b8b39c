/*
 * Contract for a kline settings view that updates its own display state, reports a trade session
 * and its root View, and is bound to a stock-detail view via setCounterId.
 */
package com.melritec.market.mvp.ui.widget;

import android.view.View;

import app.stockdetail.IStockDetailView;

public interface KlineSettingView {
    void updateViewSplitVisible(int visibility);

    void showDrawTypeDialog();

    void updateKlineType(int klineCategory);

    int getTradeSession();

    void refreshKlineSelectShow();

    View getView();

    void setCounterId(String tag, int klineType, String cacheKey, IStockDetailView kLineFragment);

    void updateVASelectorColor();
}
