/*
 * Loads the signed-in account's portfolio through WealthApi and keeps one view per account
 * channel, alongside a cache of unit-trust holdings. loadData goes ahead only when the source is
 * enabled, not suspended and an account channel is known. Each good answer is stored under the
 * channel it was asked for, passes its exchange rates to AppContext and, while updates are on,
 * tells every watcher. All the holding getters read the view that getPortfolioView picks, so they
 * answer for the current account. start initialises the unit-trust cache and stop releases it.
 */
package com.melritec.wealth.service.wealthdata.engine

import api.WealthApi
import callback.RequestCallback
import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.PortfolioView
import com.melritec.common.global.entity.StockHold
import com.melritec.common.global.entity.WUTHold
import com.melritec.common.manager.AppContext
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.wealth.service.wealthdata.old.WutHoldCache
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The portfolio of the signed-in account (GET /v1/wealth/portfolio, kept per account channel) and
 * its unit-trust holdings; watchers hear each load.
 */
class PortfolioDataSource private constructor() {

    /**
     * Copy-on-write, so a watcher may add or remove itself while forEach is notifying.
     */
    private val watchers = CopyOnWriteArrayList<DataCenterBase.DataUpdateListener>()
    /**
     * Views keyed by account channel. Reads and writes of this map happen under this object's
     * lock.
     */
    private val views = HashMap<String, PortfolioView>()
    private val wutHolds = WutHoldCache()
    /**
     * Channel of the last stored view whose account was still current when the answer arrived. It
     * is the last fallback key of getPortfolioView.
     */
    private var channel: String? = null
    private var enabled = true
    private var updates = true
    private var suspended = false
    private var withCash = false
    private var withFinance = false
    private var loading = false
    private var statusCode = 0

    fun getProviderName(): String = "Portfolio"

    /** The view of [item]'s account, or of the current account. */
    @Synchronized
    fun getPortfolioView(item: CapitalAccountItem? = null): PortfolioView? =
        views[item?.account_channel ?: currentChannel() ?: channel]

    fun addWatcher(watcher: DataCenterBase.DataUpdateListener) {
        // Duplicates are ignored, so each watcher hears an update once.
        if (!watchers.contains(watcher)) watchers.add(watcher)
    }

    fun removeWatcher(watcher: DataCenterBase.DataUpdateListener) {
        watchers.remove(watcher)
    }

    /** While suspended, loads are held back. */
    fun setSuspended(suspended: Boolean) {
        this.suspended = suspended
    }

    fun enableCashInfo(enable: Boolean?) {
        // A null choice counts as off. The flag takes effect with the next request.
        withCash = enable == true
    }

    fun enableFinanceInfo(enable: Boolean?) {
        withFinance = enable == true
    }

    fun enableUpdates(enable: Boolean) {
        updates = enable
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    /** 0 after a good load, else the server's error code. */
    fun getStatusCode(): Int = statusCode

    /** Holdings are shown as one list (0). */
    fun getDisplayMode(): Int = 0

    /**
     * Ready means a view exists for the current channel, or for the last stored channel when no
     * current one is known. For example, after switching from channel A to channel B and before B
     * loads, this is false even though A's view is kept.
     */
    fun isDataReady(): Boolean = getPortfolioView() != null

    fun isLoading(): Boolean = loading

    /**
     * Empty when no view is ready or the view carries no aaid.
     */
    fun getAccountId(): String = getPortfolioView()?.props?.aaid ?: ""

    /** Loads afresh, whatever load an earlier start left unanswered. */
    fun start() {
        wutHolds.init()
        // Forced, so a request is sent even while an earlier one is still out.
        loadData(true)
    }

    fun stop() {
        wutHolds.release()
    }

    fun refresh() = loadData(true)

    fun loadData(force: Boolean) {
        val channel = currentChannel()
        // A non-forced call is dropped while a request is out, but a forced one goes ahead.
        // Whichever answer arrives later overwrites the view for that channel.
        if (!enabled || suspended || channel == null || (loading && !force)) return
        loading = true
        WealthApi.INSTANCE.getPortfolio(channel, withCash, withFinance).enqueue(object : RequestCallback<PortfolioView>() {
            override fun onReqSuccess(result: PortfolioView?) {
                loading = false
                statusCode = 0
                // An empty answer still clears the loading flag and the error code, but it keeps
                // the old view and tells no watcher.
                if (result == null) return
                synchronized(this@PortfolioDataSource) {
                    // The fallback channel moves only if the account did not switch while the
                    // request was out. The view is stored under the requested channel either way.
                    if (channel == currentChannel()) this@PortfolioDataSource.channel = channel
                    views[channel] = result
                }
                AppContext.getInstance().updateExchangeRates(result.exchange_rates)
                // Watchers learn whether the load was forced.
                if (updates) watchers.forEach { it.onDataUpdate(force) }
            }

            override fun onReqFailed(code: Int, message: String?) {
                loading = false
                // The stored view stays, so the last good data remains readable after a failed
                // load.
                statusCode = code
            }
        })
    }

    @Synchronized
    fun clearData() {
        views.clear()
        channel = null
        wutHolds.clear()
        // Watchers are told even when updates are off, with true as the forced flag.
        watchers.forEach { it.onDataUpdate(true) }
    }

    /** Holdings of [market] ("ALL" or null: every market); options and option legs as asked. */
    fun getStockHolds(market: String?, includeOption: Boolean, includeLeg: Boolean): List<StockHold> {
        val byMarket = getPortfolioView()?.stock_hold ?: return emptyList()
        // For example, with US holding [A, B] and HK holding [C], a market of null or "ALL" gives
        // A, B, C, "HK" gives C, and an unknown market gives an empty list.
        val holds = if (market == null || market == "ALL") byMarket.values.flatMap { it.orEmpty() } else byMarket[market].orEmpty()
        // Options drop out unless includeOption is set. Legs, the holds with an underlying counter
        // id, drop out unless includeLeg is set.
        return holds.filter {
            (includeOption || !it.isOptions) && (includeLeg || it.underlying_counter_id.isNullOrEmpty())
        }
    }

    /**
     * Searches every market, options and legs included, and returns the first match.
     */
    fun getStockHoldById(counterId: String): StockHold? = getStockHolds(null, true, true).firstOrNull { it.counter_id == counterId }

    /** The option holdings (with their legs, or without). */
    fun getMarkDownHolds(includeLeg: Boolean): List<StockHold> =
        getStockHolds(null, true, includeLeg).filter { QuoteUtils.isOptionCounter(it.counter_id) }

    fun getHoldCount(): Int = getStockHolds(null, true, true).size

    /**
     * Stock holds are counted with options and legs. The unit-trust lists come from the cache, not
     * from the view.
     */
    fun hasHoldings(): Boolean = getHoldCount() > 0 || getWutHolds().isNotEmpty()

    /** Every unit-trust holding: funds, bonds and others. */
    fun getWutHolds(): List<WUTHold> = getWutHoldsList() + getWutHoldsOfOption() + getOtherWutHolds()

    fun getWutHoldsList(): List<WUTHold> = wutHolds.fundSummary?.list.orEmpty()

    fun getWutHoldsOfOption(): List<WUTHold> = wutHolds.bondSummary?.list.orEmpty()

    fun getOtherWutHolds(): List<WUTHold> = wutHolds.otherSummary?.list.orEmpty()

    private fun currentChannel(): String? = ServiceRouter.accountService()?.currentChannel

    companion object {
        private val INSTANCE = PortfolioDataSource()

        @JvmStatic
        fun getInstance(): PortfolioDataSource = INSTANCE
    }
}
