package com.melritec.homewidget.ui.market

import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.IQuoteListDataWatcher
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET

/** The markets' indexes the country-market widget shows, with their quotes from the quote center. */
class CountryMarketModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/market/indices")
        fun getMarketIndices(): NetworkRequest<List<MarketStockIndex>>
    }

    private val marketStockIndices = mutableListOf<MarketStockIndex>()

    fun getMarketStockIndices(): List<MarketStockIndex> = marketStockIndices

    /** True when the server lists the user's markets; else the widget keeps to the default market. */
    fun isAdded(): Boolean = ConfigManager2.getInstance().getList("markets").isNotEmpty()

    /** 202 while the market is in a regular session by its clock, else 204 (closed). */
    fun getTradeStatus(market: String?): Int = if (DateTimeUtils.isMarketTrading(market)) 202 else 204

    fun getStock(counterId: String?): Stock? = QuoteDataCenter.getInstance().getStock(counterId)

    /** Loads the markets' indexes, then their quotes; [onDone] runs on the main thread (also after a failure). */
    fun fetch(onDone: () -> Unit) {
        DownloadManager.getInstance().create(Api::class.java).getMarketIndices().enqueue(object : RequestCallback<List<MarketStockIndex>>() {
            override fun onReqSuccess(result: List<MarketStockIndex>?) {
                marketStockIndices.clear()
                marketStockIndices.addAll(result.orEmpty())
                val params = marketStockIndices.flatMap { it.stockIndices }.map { StockQuoteParam().apply { counter_id = it.counter_id } }
                QuoteDataCenter.getInstance().requestQuotes(params, IQuoteListDataWatcher { onDone() })
            }

            override fun onReqFailed(code: Int, message: String?) {
                onDone()
            }
        })
    }
}
