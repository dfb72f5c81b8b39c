package com.melritec.market.mvp.presenter;

import android.text.TextUtils;

import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.entity.WarrantDetail;

import app.stockdetail.StockDataWatcher;
import callback.StockDetailCallback;
import container.DetailView;

/** A warrant's page: its quote as a stock's, and its warrant detail (strike, conversion ratio, underlying) beside it. */
public class WarrantDetailPresenter extends StockDetailPresenter2 {

    private WarrantDetail warrantDetail;

    public WarrantDetailPresenter(String counterId, StockDataWatcher watcher, DetailView view) {
        super(counterId, watcher, view);
    }

    @Override
    public void loadDetail(boolean isFirstLoad) {
        super.loadDetail(isFirstLoad);
        final String id = counterId;
        QuoteDataCenter.getInstance().requestWarrantDetail(id, new StockDetailCallback<WarrantDetail>() {
            @Override
            public void onSuccess(WarrantDetail netData) {
                // An answer for a counter the page has left is dropped.
                if (netData == null || !TextUtils.equals(id, counterId)) {
                    return;
                }
                warrantDetail = netData;
                if (watcher != null) {
                    watcher.onWarrantDetailInitiated(netData);
                }
            }
        });
    }

    @Override
    public WarrantDetail getWarrantDetail() {
        return warrantDetail;
    }
}
