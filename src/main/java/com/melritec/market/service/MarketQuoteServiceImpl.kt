/*
 * Keeps the latest trade status and timestamp for each market or sub-market and passes updates on
 * to registered callbacks. init subscribes to the quote data center, whose market-time events go
 * to onMarketTimeUpdate and onSubMarketTimeUpdate; those methods write the two concurrent maps and
 * then call listeners. Lifecycle listeners hear about a market only when its status differs from
 * the stored one, while quote listeners hear about every update. Both lists share callbackMarkets,
 * which maps a callback's hash code to the markets it asked for, and each registration removes
 * itself when its owner reaches ON_DESTROY.
 */
package com.melritec.market.service

import agents.QuoteAgent
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdmarket.export.router.MarketQuoteService
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.quoteCenter.MarketTimeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.AppLog
import com.melritec.market.mvp.agent.CounterAgent
import com.melritec.market.mvp.model.data.KLineCacheCenter
import com.melritec.market.mvvm.utils.MarketUtils
import lb.push.quote.gateway.QuoteMarketTimeOuterClass
import lb.quote.gateway.MarketTimeOuterClass
import listeners.BooleanCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@Route(path = "/market/quote/service")
class MarketQuoteServiceImpl : MarketQuoteService {
    /**
     * Latest tradeStatus per market key, overwritten on each time update; a key with no update
     * reads as 0.
     */
    private val marketStatuses = ConcurrentHashMap<String, Int>()
    /**
     * Timestamp of the most recent update per market key; a key with no update reads back as 0L.
     */
    private val marketTimestamps = ConcurrentHashMap<String, Long>()
    /**
     * Read by getStaticStatus; no method of this class puts entries into it.
     */
    private val fixedStatuses = ConcurrentHashMap<String, Int>()

    /**
     * Copy-on-write lists let the update methods iterate while callbacks are added or removed,
     * including removals made from inside a callback.
     */
    private val lifecycleListeners = CopyOnWriteArrayList<((market: String, status: Int, timestamp: Long) -> Unit)>()
    private val quoteListeners = CopyOnWriteArrayList<((market: String, status: Int, timestamp: Long) -> Unit)>()
    /**
     * Markets each callback subscribed to, keyed by the callback's hashCode and shared by both
     * listener kinds; an update reaches a callback only for markets in this list.
     */
    private val callbackMarkets = ConcurrentHashMap<Int, List<String>>()

    /**
     * 不会随着时间变化，表示市场状态的固定值
     */
    override fun getStaticStatus(market: String): Int {
        return fixedStatuses[market]
            ?: 0
    }

    /**
     * 会随着时间更改的状态值
     */
    override fun getMarketStatus(market: String): Int {
        return marketStatuses.safeGet(market) ?: 0
    }

    /**
     * 跟随市场、数据更新实时变化的状态监听器
     */
    override fun addQuoteListener(markets: Array<String>, owner: LifecycleOwner, call: ((market: String, status: Int, timestamp: Long) -> Unit)) {
        // An empty array registers nothing and attaches no lifecycle observer.
        if (markets.isEmpty()) {
            return
        }
        // A callback already in the list is ignored, so a second call neither replaces its market
        // list nor adds another observer.
        if (quoteListeners.firstOrNull { it == call } == null) {
            // Declared before it is assigned so the lambda can refer to itself and detach from the
            // owner once it fires.
            var observer: LifecycleEventObserver? = null
            observer = LifecycleEventObserver { _, event ->
                run {
                    // On ON_DESTROY the callback and its market list are dropped, and then the
                    // observer removes itself from the owner's lifecycle.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        removeQuoteListener(call)
                        observer?.let { owner.lifecycle.removeObserver(it) }
                    }
                }
            }
            owner.lifecycle.addObserver(observer)
            quoteListeners.add(call)
            callbackMarkets[call.hashCode()] = markets.toList()
        }
    }

    /**
     * 生命周期生效的市场状态监听器
     */
    override fun addLifecycleListener(markets: Array<String>, owner: LifecycleOwner, initCallback: Boolean, call: ((market: String, status: Int, timestamp: Long) -> Unit)) {
        if (markets.isEmpty()) {
            return
        }
        if (lifecycleListeners.firstOrNull { it == call } == null) {
            var observer: LifecycleEventObserver? = null
            observer = LifecycleEventObserver { _, event ->
                run {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        removeLifecycleListener(call)
                        observer?.let { owner.lifecycle.removeObserver(it) }
                    }
                }
            }
            owner.lifecycle.addObserver(observer)
            lifecycleListeners.add(call)
            callbackMarkets[call.hashCode()] = markets.toList()
            // Only the first market is reported right away, using the stored values; for example,
            // markets ["HK","US"] with no update yet leads to call("HK", 0, 0L).
            if (initCallback) {
                call.invoke(markets[0], getMarketStatus(markets[0]), getMarketTimestamp(markets[0]))
            }
        }
    }

    /**
     * 创建股票agent
     */
    override fun createCounterAgent(counterId: String, listener: BooleanCallback): QuoteAgent {
        // Builds a new CounterAgent on every call; nothing is cached here.
        return CounterAgent(counterId, listener)
    }

    /**
     * 有至少一个指定的市场交易中
     */
    override fun hasOpenMarket(vararg markets: String): Boolean {
        // Unknown markets map to 0 and are filtered out before isTrading. For example, if only HK
        // is stored, with status 5, then hasOpenMarket("HK","US") checks isTrading(5) alone. An
        // empty argument list gives false.
        return markets.map {
            marketStatuses[it] ?: 0
        }.filter {
            it != 0
        }.any {
            QuoteUtils.isTrading(it)
        }
    }

    /**
     * 清空分时缓存
     */
    override fun clearMinuteCache(market: String) {
        KLineCacheCenter.getInstance().deleteMinuteCacheByMarket(market)
    }

    override fun getMarketTimestamp(market: String): Long {
        return marketTimestamps[market] ?: 0L
    }

    /**
     * 市场交易时间更新
     */
    override fun onMarketTimeUpdate(marketTime: MarketTimeOuterClass.MarketTime) {
        // previousStatus must be read before the map is overwritten; reading it afterwards would
        // make every update look unchanged.
        val previousStatus = marketStatuses[marketTime.market]
        val status = marketTime.tradeStatus
        val market = marketTime.market
        val timestamp = marketTime.timestamp
        marketStatuses[market] = status
        marketTimestamps[market] = timestamp
        // A first update for a market counts as a change because its previous status is null. For
        // example, statuses 2, 2, 3 notify lifecycle listeners twice and quote listeners three
        // times.
        if (previousStatus == null || previousStatus != status) {
            // 值改变的市场属性，通知给监听器
            lifecycleListeners.forEach {
                val list = callbackMarkets[it.hashCode()]
                if (list?.contains(market) == true) {
                    it.invoke(market, status, timestamp)
                }
            }
        }
        // Quote listeners run on every update, even when both status and timestamp repeat.
        quoteListeners.forEach {
            val list = callbackMarkets[it.hashCode()]
            if (list?.contains(market) == true) {
                it.invoke(market, status, timestamp)
            }
        }
    }

    /**
     * 子市场交易时间更新
     */
    override fun onSubMarketTimeUpdate(subMarketTime: QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime) {
        // Follows the same steps as onMarketTimeUpdate but is keyed by subMarket, so sub-markets
        // share the status and timestamp maps with top-level markets.
        val previousStatus = marketStatuses[subMarketTime.subMarket]
        val status = subMarketTime.tradeStatus
        val subMarket = subMarketTime.subMarket
        val timestamp = subMarketTime.timestamp
        marketStatuses[subMarket] = status
        marketTimestamps[subMarket] = timestamp
        if (previousStatus == null || previousStatus != status) {
            // 值改变的市场属性，通知给监听器
            lifecycleListeners.forEach {
                val list = callbackMarkets[it.hashCode()]
                if (list?.contains(subMarket) == true) {
                    it.invoke(subMarket, status, timestamp)
                }
            }
        }
        quoteListeners.forEach {
            val list = callbackMarkets[it.hashCode()]
            if (list?.contains(subMarket) == true) {
                it.invoke(subMarket, status, timestamp)
            }
        }
    }

    override fun init(context: Context?) {
        AppLog.log("测试市场状态更新", "初始化订阅")
        // Passes data center events to the update methods; null payloads are dropped before they
        // reach the maps.
        QuoteDataCenter.getInstance().addMarketTimeListener(object : MarketTimeListener {
            override fun onMarketTimeChange(marketTime: MarketTimeOuterClass.MarketTime?) {
                if (marketTime == null) {
                    return
                }
                onMarketTimeUpdate(marketTime)
            }

            // The subMarket argument is unused; the map key comes from timeValue.subMarket.
            override fun onSubMarketTimeChange(
                    subMarket: String?,
                    timeValue: QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime?
            ) {
                if (timeValue == null) {
                    return
                }
                onSubMarketTimeUpdate(timeValue)
            }

        })
    }

    /**
     * 打开股票网页
     */
    override fun openStockPage(counterId: String, stockName: String, desc: String?, year: Int?, period: Int?) {
        // A null desc becomes an empty string, and a null year or period leaves its query value
        // empty; for example, a year with a null period appends
        // "&year=<year>&period=&need_login=0".
        var url = MarketUtils.getFinancialReportUrl(counterId, stockName, desc
                ?: "")
        url = url.plus("&year=${year ?: ""}&period=${period ?: ""}&need_login=0")
        ServiceRouter.webPage(url, LBJsApi::class.java)
                .navigation()
    }

    /**
     * Each check runs on its own, so the hashCode entry in callbackMarkets is removed even when
     * the callback is not in the quote list.
     */
    override fun removeQuoteListener(call: (String, Int, Long) -> Unit) {
        if (quoteListeners.contains(call)) {
            quoteListeners.remove(call)
        }
        if (callbackMarkets.containsKey(call.hashCode())) {
            callbackMarkets.remove(call.hashCode())
        }
    }

    /**
     * Does the same for the lifecycle list; the ON_DESTROY observer registered in
     * addLifecycleListener also calls it.
     */
    override fun removeLifecycleListener(call: (String, Int, Long) -> Unit) {
        if (lifecycleListeners.contains(call)) {
            lifecycleListeners.remove(call)
        }
        if (callbackMarkets.containsKey(call.hashCode())) {
            callbackMarkets.remove(call.hashCode())
        }
    }

}
