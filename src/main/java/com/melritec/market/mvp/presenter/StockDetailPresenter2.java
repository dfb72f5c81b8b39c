/*
 * Loads a stock-like security's detail from QuoteDataCenter and keeps it current from quote
 * pushes. loadDetail remembers the counter it was asked for, and both cached and network answers
 * go through onDetail, which drops answers for a counter changed since, then gives the detail to
 * the page and the watcher. Between startDataSubscription and stopDataSubscription the center
 * delivers pushes to accept and onReceiveData, which refresh detail from the center's kept copy
 * and forward the push to the watcher. The getters read detail and give empty strings or zero
 * until it arrives.
 */
package com.melritec.market.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.core.uitls.NumberUtils2;

import java.util.List;

import app.stockdetail.StockDataWatcher;
import callback.StockDetailCallback;
import container.DetailView;
import lb.push.quote.gateway.OSLQuoteDetail;

/**
 * The detail of a stock (and index, ETF, warrant quote): from the quote center (kept copy, then the
 * server's), then its quote pushes, which the center merges into the kept detail.
 */
public class StockDetailPresenter2 extends DetailPresenter<StockDetail> implements QuoteSubscriber2<OSLQuoteDetail.QuoteDetail> {

    public StockDetailPresenter2(String counterId, StockDataWatcher watcher, DetailView view) {
        super(counterId, watcher, view);
    }

    @Override
    public void loadDetail(boolean isFirstLoad) {
        // Copied so that a late answer can be compared with counterId in onDetail after
        // setCounterId has switched the page to another counter.
        final String id = counterId;
        QuoteDataCenter.getInstance().getStockDetail(id, new StockDetailCallback<StockDetail>() {
            @Override
            public void onCache(StockDetail cache) {
                onDetail(id, isFirstLoad, cache);
            }

            @Override
            public void onSuccess(StockDetail netData) {
                onDetail(id, isFirstLoad, netData);
            }

            @Override
            public void onFail(String failMessage, int failCode) {
                super.onFail(failMessage, failCode);
                // An error is shown only while no detail is held; setCounterId clears detail, so a
                // failure after a switch shows even if the old counter had loaded.
                if (view != null && detail == null) {
                    view.onError(failCode);
                }
            }
        });
    }

    private void onDetail(String id, boolean isFirstLoad, StockDetail stockDetail) {
        // An answer for a counter the page has left is dropped.
        if (stockDetail == null || !TextUtils.equals(id, counterId)) {
            return;
        }
        // Stored before the view and watcher are told, so any call they make back into the getters
        // reads the new detail.
        detail = stockDetail;
        if (view != null) {
            // If both onCache and onSuccess are called, the tabs are started twice with the same
            // isFirstLoad flag.
            view.startShowTab(isFirstLoad, stockDetail.getTpl(), true, false);
            view.onStockDetailInited(stockDetail);
        }
        if (watcher != null) {
            watcher.onStockDetailInitiated(stockDetail);
        }
    }

    @Override
    public StockDetail getDetail() {
        return detail;
    }

    @Override
    public StockDetail getStockDetail() {
        return detail;
    }

    @Override
    public void startDataSubscription() {
        super.startDataSubscription();
        // Keyed on counterId at this moment; stopDataSubscription unsubscribes with the current
        // counterId, so it must run before setCounterId changes it.
        QuoteDataCenter.getInstance().subscribe(counterId, this);
    }

    @Override
    public void stopDataSubscription() {
        super.stopDataSubscription();
        QuoteDataCenter.getInstance().unsubscribe(counterId, this);
    }

    @Override
    public boolean accept(int type) {
        // Only quote detail pushes reach onReceiveData; any other type the center offers is
        // refused.
        return type == QuoteDataCenter.TYPE_QUOTE_DETAIL;
    }

    @Override
    public void onReceiveData(OSLQuoteDetail.QuoteDetail data) {
        // Guards against pushes still arriving for a counter the page has switched away from.
        if (!TextUtils.equals(data.getCounterId(), counterId)) {
            return;
        }
        lastReceiveTime = System.currentTimeMillis();
        // The center has merged the push into its kept detail.
        StockDetail merged = QuoteDataCenter.getInstance().getStockDetail(counterId);
        // Without a kept copy the old detail stays, but the watcher still gets the raw push.
        if (merged != null) {
            detail = merged;
        }
        if (watcher != null) {
            watcher.onWsQuoteDetail(data);
        }
    }

    @Nullable
    @Override
    public Context getSubscriberContext() {
        // Null once release has cleared the view.
        return view != null ? view.getContainerContext() : null;
    }

    @Override
    public String getStockName() {
        return detail != null ? detail.getStock_name() : "";
    }

    public String getMarket() {
        return QuoteUtils.getMarket(counterId);
    }

    @Override
    public String getExchange() {
        return detail != null ? detail.getSub_market() : "";
    }

    @Override
    public String getOpen() {
        return detail != null ? detail.getOpen() : "";
    }

    @Override
    public String getPreClose() {
        return detail != null ? detail.getPrev_close() : "";
    }

    @Override
    public String getPretradeClose() {
        return detail != null ? detail.getPretrade_close() : "";
    }

    /** The post-market close, which the overnight session's change is measured from. */
    @Override
    public String getPostTradeClose() {
        // Empty when the detail has no overnight price block, not only before the detail arrives.
        return detail != null && detail.overnight_price != null ? detail.overnight_price.prev_close : "";
    }

    @Override
    public String getLastDone() {
        return detail != null ? detail.getLast_done() : "";
    }

    @Override
    public String getHigh() {
        return detail != null ? detail.getHigh() : "";
    }

    @Override
    public String getLow() {
        return detail != null ? detail.getLow() : "";
    }

    @Override
    public long getTimeStamp() {
        // The detail's timestamp string parsed to a long; 0 before any detail.
        return detail != null ? NumberUtils2.parseLong(detail.getTimestamp()) : 0;
    }

    @Override
    public int getTpl() {
        return detail != null ? detail.getTpl() : 0;
    }

    @Override
    public int getTradeStatus() {
        return detail != null ? NumberUtils2.parseInt(detail.getTrade_status()) : 0;
    }

    @Override
    public String getCurrency() {
        return detail != null ? detail.getCurrency() : "";
    }

    @Override
    public String getSubMarket() {
        // Unlike the other getters, null rather than an empty string when no detail is held.
        return detail != null ? detail.getSub_market() : null;
    }

    @Override
    public int getLotSize() {
        // The lot size is the detail's unit string as an int, 0 before any detail.
        return detail != null ? NumberUtils2.parseInt(detail.getUnit()) : 0;
    }

    @Override
    public List<String> getTags() {
        return null;
    }

    @Override
    public boolean isDelayed() {
        return false;
    }
}
