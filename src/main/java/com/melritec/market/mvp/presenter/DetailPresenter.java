package com.melritec.market.mvp.presenter;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.market.mvvm.entity.UnQuoteDetail;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.StockDataWatcher;
import container.DetailView;
import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;

/**
 * Loads one security's detail of type T for the detail page and follows its quote pushes: the page
 * (view) rebuilds its tabs when the detail arrives and the watcher (the page's modules) gets the
 * detail and each push. Subclasses per kind of security (stock, option, fund).
 */
public abstract class DetailPresenter<T> implements IBaseSecurityInfo {

    protected String counterId;
    protected StockDataWatcher watcher;
    protected DetailView view;
    protected T detail;
    /** When the last push arrived (ms). */
    protected long lastReceiveTime;

    public DetailPresenter(String counterId, StockDataWatcher watcher, DetailView view) {
        this.counterId = counterId;
        this.watcher = watcher;
        this.view = view;
    }

    /** Asks for the detail; isFirstLoad rebuilds the page's tabs. */
    public abstract void loadDetail(boolean isFirstLoad);

    public abstract T getDetail();

    public void startDataSubscription() {
    }

    public void stopDataSubscription() {
    }

    /** The page is leaving: no more calls to it. */
    public void release() {
        stopDataSubscription();
        watcher = null;
        view = null;
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
        detail = null;
    }

    /** The counter's market code (US, HK ...). */
    public String getMarket() {
        return com.melritec.common.quoteCenter.QuoteUtils.getMarket(counterId);
    }

    @Override
    public String getSymbol() {
        return counterId;
    }

    @Override
    public boolean isSuspended() {
        return false;
    }

    @Override
    public String getCurrency() {
        return "";
    }

    @Override
    public int getLotSize() {
        return 0;
    }

    public StockDetail getStockDetail() {
        return null;
    }

    public WarrantDetail getWarrantDetail() {
        return null;
    }

    public OptionDetailResponse getOptionDetail() {
        return null;
    }

    public UnQuoteDetail getUnQuoteDetail() {
        return null;
    }

    public boolean isSupportOptionChain() {
        return false;
    }
}
