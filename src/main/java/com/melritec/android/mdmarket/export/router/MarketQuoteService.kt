package com.melritec.android.mdmarket.export.router

import agents.QuoteAgent
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.template.IProvider
import lb.push.quote.gateway.QuoteMarketTimeOuterClass
import lb.quote.gateway.MarketTimeOuterClass
import listeners.BooleanCallback

/**
 * The markets' trading status (ARouter provider /market/quote/service): the last status and time
 * heard for each market or sub-market, and listeners told of them.
 */
interface MarketQuoteService : IProvider {
    fun getStaticStatus(market: String): Int

    fun getMarketStatus(market: String): Int

    fun getMarketTimestamp(market: String): Long

    /** [call] hears every update of [markets] until [owner] is destroyed. */
    fun addQuoteListener(markets: Array<String>, owner: LifecycleOwner, call: ((market: String, status: Int, timestamp: Long) -> Unit))

    /** [call] hears the status of [markets] when it changes, until [owner] is destroyed; [initCallback]: at once too. */
    fun addLifecycleListener(markets: Array<String>, owner: LifecycleOwner, initCallback: Boolean, call: ((market: String, status: Int, timestamp: Long) -> Unit))

    fun removeQuoteListener(call: (String, Int, Long) -> Unit)

    fun removeLifecycleListener(call: (String, Int, Long) -> Unit)

    fun createCounterAgent(counterId: String, listener: BooleanCallback): QuoteAgent

    /** At least one of [markets] is trading now. */
    fun hasOpenMarket(vararg markets: String): Boolean

    fun clearMinuteCache(market: String)

    fun onMarketTimeUpdate(marketTime: MarketTimeOuterClass.MarketTime)

    fun onSubMarketTimeUpdate(subMarketTime: QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime)

    fun openStockPage(counterId: String, stockName: String, desc: String?, year: Int?, period: Int?)
}
