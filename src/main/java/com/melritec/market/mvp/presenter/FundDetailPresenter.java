package com.melritec.market.mvp.presenter;

import app.stockdetail.StockDataWatcher;
import container.DetailView;

/**
 * The detail of a fund (counter type FD): the quote center's detail and pushes, as for a stock.
 */
public class FundDetailPresenter extends StockDetailPresenter2 {

    public FundDetailPresenter(String counterId, StockDataWatcher watcher, DetailView view) {
        super(counterId, watcher, view);
    }
}
