/*
 * Shares one StockDetailPresenter2 per counter id among any number of watchers, with this object
 * as the presenters' callback target. subscribe registers a watcher and, for the first watcher of
 * an id, creates the presenter, loads the detail and starts its push subscription; unsubscribe
 * tears the presenter down once an id has no watchers left, and clearAll tears down all of them.
 * Of the callbacks, only onWsQuoteDetail is passed on, to the watchers of the message's counter
 * id; the rest are ignored here.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.broker.view

import app.stockdetail.StockDataWatcher
import container.DetailView
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.market.mvp.presenter.StockDetailPresenter2
import lb.push.quote.gateway.OSLQuoteDetail
import lb.push.quote.gateway.QuoteMarketTimeOuterClass
import lb.push.quote.gateway.QuoteOptionPriceOuterClass
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object StockDataManager : StockDataWatcher, DetailView {
    const val TAG_NAME = "StockDataManager"
    private val presenters: ConcurrentHashMap<String, StockDetailPresenter2> = ConcurrentHashMap()
    /**
     * Watchers per counter id; the copy-on-write sets ignore duplicate watchers and let the push
     * fan-out iterate while watchers are added or removed.
     */
    private val watchers: ConcurrentHashMap<String, CopyOnWriteArraySet<StockDataWatcher>> = ConcurrentHashMap()

    @JvmStatic
    fun subscribe(counterId: String, watcher: StockDataWatcher) {
        var set = watchers[counterId]
        if (set == null) {
            set = CopyOnWriteArraySet()
            watchers[counterId] = set
        }
        set.add(watcher)
        // An id that already has a presenter reuses it, so later subscribers trigger no fresh
        // detail load.
        if (!presenters.containsKey(counterId)) {
            val presenter = StockDetailPresenter2(counterId, this, this)
            presenter.loadDetail(false)
            presenter.startDataSubscription()
            presenters[counterId] = presenter
        }
    }

    @JvmStatic
    fun unsubscribe(counterId: String, watcher: StockDataWatcher) {
        val set = watchers[counterId]
        set?.let {
            it.remove(watcher)
            // Removing the last watcher also removes the id's presenter and stops it; an id with
            // no watcher set is ignored.
            if (it.isEmpty()) {
                watchers.remove(counterId)
                val presenter = presenters.remove(counterId)
                presenter?.let {
                    it.stopDataSubscription()
                    it.release()
                }
            }
        }
    }

    @JvmStatic
    fun clearAll() {
        presenters.entries.forEach {
            // Each teardown runs in its own try, so an exception from one presenter does not stop
            // the others from being released before both maps are cleared.
            try {
                val presenter = it.value
                presenter.stopDataSubscription()
                presenter.release()
            }catch (e:Exception){
                e.message
            }
        }
        presenters.clear()
        watchers.clear()
    }


    override fun onTradeTokenAvailable(isValid: Boolean) {
    }

    override fun onWealthSummaryDataUpdate(meta: Boolean) {
    }

    override fun onStockDetailInited(stockDetail: StockDetail) {
    }

    override fun onWarrantDetailInitiated(warrantDetail: WarrantDetail) {
    }

    override fun onWsQuoteDetail(data: OSLQuoteDetail.QuoteDetail) {
        val id = data.counterId
        val set = watchers[id]
        set?.let {
            it.forEach {
                it.onWsQuoteDetail(data)
            }
        }
    }

    override fun onWsMarketClear(data: MarketClearOuterClass.MarketClear) {
    }

    override fun onWsMarketTime(data: QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime) {
    }

    override fun onWsOptionDetailUpdate(quoteOptionPrice: QuoteOptionPriceOuterClass.QuoteOptionPrice) {
    }

    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse) {
    }

}
