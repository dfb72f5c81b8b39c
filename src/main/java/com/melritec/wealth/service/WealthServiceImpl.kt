/*
 * Keeps the current account's stock holdings, the supported currencies and the entry menus in
 * memory, and answers the app's wealth queries from them; unit-trust holdings sit in a
 * WutHoldCache. reloadWealthData fetches the summary and starts a unit-trust fetch. On success it
 * fills holds, marks the data loaded, tells data-update and state listeners, and fires the
 * one-shot result and complete callbacks. A generation counter, bumped by resetWealthState, makes
 * a summary answer that arrives after a reset get dropped. Many queries parse the holdings' string
 * fields with number, which strips commas and treats null or unparsable text as zero.
 */
package com.melritec.wealth.service

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import api.WealthApi
import callback.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseFragment
import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.common.global.entity.Currency
import com.melritec.common.global.entity.EntryGroup
import com.melritec.common.global.entity.MMFSummary
import com.melritec.common.global.entity.StockHold
import com.melritec.common.global.entity.WUTHold
import com.melritec.common.global.entity.WealthSummary
import com.melritec.common.quoteCenter.GroupItem
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.account.AccountManager
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.WealthService
import com.melritec.common.utils.ToastUtils
import com.melritec.common.webview.JsApiBase
import com.melritec.common.webview.LBWebView
import com.melritec.wealth.R
import com.melritec.wealth.mvp.model.entity.CurrencySupport
import com.melritec.wealth.service.wealthdata.old.WutHoldCache
import org.json.JSONObject
import java.math.BigDecimal

/**
 * The wealth module's service: the current account's stock holdings (GET /v1/wealth/summary), its
 * unit-trust holdings (WutHoldCache), the currencies a scene supports and the entry menus, loaded
 * from the server and kept until reset.
 */
@Route(path = "/wealth/service")
class WealthServiceImpl : WealthService, com.melritec.common.router.service.UTService {

    /**
     * Replaced as a whole by each successful summary load. It is empty before the first load and
     * after a reset or clearWealthCache.
     */
    private val holds = ArrayList<StockHold>()
    private val currencies = ArrayList<Currency>()
    /**
     * Filled one entry id at a time by getEntryMenu, and emptied by resetWealthState.
     */
    private val entryMenus = HashMap<String, EntryGroup.EntryMenu>()
    private val wutHolds = WutHoldCache()
    /**
     * Serves as the list of currency listeners. notifyDataChanged is called on it after a currency
     * load and in refreshWealthUi.
     */
    private val currencyWatch = object : DataCenterBase() {
        override fun onCreate() {}
        override fun init() {}
        override fun release() {}
    }
    /** Told each time the holdings are loaded (addDataUpdateListener); releaseWealth leaves it. */
    private val holdsWatch = object : DataCenterBase() {
        override fun onCreate() {}
        override fun init() {}
        override fun release() {}
    }
    private val stateListeners = ArrayList<WealthService.WealthStateListener>()
    /**
     * State listeners stay until their lifecycle is destroyed or releaseWealth runs. Result
     * callbacks are one-shot and cleared on success or failure.
     */
    private val resultListeners = ArrayList<WealthService.WealthResultCallback>()
    /**
     * Complete callbacks are one-shot and are cleared only by a success, so a failed load leaves
     * them waiting.
     */
    private val completeListeners = ArrayList<WealthService.WealthCompleteCallback>()
    /**
     * enabled is handed to state listeners in every onStateChanged.
     */
    private var enabled = true
    private var visible = true
    /**
     * loaded becomes true on the first success and stays true until resetWealthState. loading
     * marks a summary request in flight.
     */
    private var loaded = false
    private var loading = false
    private var refreshing = false
    /**
     * A request remembers the value it started under; a reset changes it, so that request's answer
     * is ignored.
     */
    private var generation = 0

    override fun init(context: Context?) {}

    override fun resetWealthState() {
        // Bumping the generation first makes any summary request already in flight discard its
        // answer.
        generation++
        clearWealthCache()
        currencies.clear()
        entryMenus.clear()
        // loading is cleared too, because the answer in flight will be ignored; the next
        // observeWealth then starts a new load.
        loaded = false
        loading = false
    }

    override fun releaseWealth() {
        // Only the unit-trust cache and the three callback lists are released; holds, currencies
        // and menus keep their data.
        wutHolds.release()
        stateListeners.clear()
        resultListeners.clear()
        completeListeners.clear()
    }

    override fun clearWealthCache() {
        // Clears data only. loaded is left as it is, so isWealthReady can stay true with no
        // holdings.
        holds.clear()
        wutHolds.clear()
    }

    /** Loads the holdings again; listeners hear of the result. */
    override fun reloadWealthData() {
        // The channel is read when the request starts, so a channel switched afterwards applies
        // only to the next reload.
        val channel = ServiceRouter.accountService()?.currentChannel
        // Captured now so the callback can tell whether a reset happened in between.
        val requestGeneration = generation
        loading = true
        // The unit-trust fetch is only started here. Whether it succeeds does not affect loaded,
        // which only the summary answer sets.
        wutHolds.fetchHolds()
        WealthApi.INSTANCE.getWealthSummary(channel).enqueue(object : RequestCallback<WealthSummary>() {
            override fun onReqSuccess(result: WealthSummary?) {
                // A stale answer is dropped whole, and no listener hears of it.
                if (requestGeneration != generation) return
                holds.clear()
                // A null result or missing holdings leave holds empty, but the load still counts
                // as done.
                result?.stockholdSummary?.holdings?.let { holds.addAll(it) }
                loading = false
                loaded = true
                holdsWatch.notifyDataChanged(true)
                // toList copies each list so a listener may add or remove listeners while it is
                // being told. The second argument is true only here, after a load.
                stateListeners.toList().forEach { it.onStateChanged(enabled, true) }
                // Callbacks are cleared before they run, so each hears exactly one outcome, and
                // one added during the call waits for the next load.
                resultListeners.toList().also { resultListeners.clear() }.forEach { it.onSuccess() }
                // Only a success reaches complete callbacks.
                completeListeners.toList().also { completeListeners.clear() }.forEach { it.onSuccess() }
            }

            override fun onReqFailed(code: Int, message: String?) {
                // loaded is not touched, so after an earlier success isWealthReady is true again
                // with the old holdings.
                loading = false
                stateListeners.toList().forEach { it.onFail(code, message) }
                resultListeners.toList().also { resultListeners.clear() }.forEach { it.onFailed() }
            }
        })
    }

    override fun setWealthVisible(visible: Boolean) {
        this.visible = visible
    }

    /**
     * Empty means no stock holdings and no unit-trust holdings in the cache's fund summary.
     */
    override fun isWealthEmpty(): Boolean = holds.isEmpty() && getWutHolds().isEmpty()

    override fun isWealthLoaded(): Boolean = loaded

    override fun refreshWealth() = reloadWealthData()

    override fun setLoadingState(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Ready means at least one load has succeeded and no request is in flight.
     */
    override fun isWealthReady(): Boolean = loaded && !loading

    /** A unit-trust product the account holds. */
    override fun isStockSupported(symbol: String?): Boolean = isWutHeld(symbol)

    /** A page showing holdings turns refreshing on while it is shown; turning it on reloads them. */
    override fun setWealthRefreshing(refreshing: Boolean) {
        // Only the change from off to on reloads; calling with true again while it is on does
        // nothing more.
        if (refreshing && !this.refreshing) {
            reloadWealthData()
        }
        this.refreshing = refreshing
    }

    // No caller in the app and no page is named for these: they open nothing.
    override fun openWealthPage(fragmentManager: FragmentManager?, orderId: String?, price: String?, quantity: String?,
                                market: String?, symbol: String?, name: String?, side: String?, orderType: String?) {
    }

    override fun showWealthDialog(activity: FragmentActivity?) {}

    override fun createWealthWebView(webView: LBWebView?, activity: Activity?): JsApiBase? = null

    override fun createWealthFragment(o: JSONObject?, valueList: ArrayList<StockHold>?): MBaseFragment<*>? = null

    /** The listener hears the current state at once when the holdings are loaded, then each reload. */
    override fun observeWealth(owner: LifecycleOwner, listener: WealthService.WealthStateListener) {
        stateListeners.add(listener)
        // The list is fetched only while it is empty, so a scene that returns no currencies is
        // asked again on each new observer.
        if (currencies.isEmpty()) loadCurrencySupport("exchange", null) // the converted-currency choices (getCurrencies)
        // Removing the listener on destroy keeps a finished page from being told.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                stateListeners.remove(listener)
            }
        })
        // When data is already loaded, the state is replayed at once. When nothing is loaded and
        // no load is running, a load starts, and its success tells this listener. When a load is
        // running, the listener just waits for it.
        if (loaded) {
            listener.onStateChanged(enabled, false)
        } else if (!loading) {
            reloadWealthData()
        }
    }

    /**
     * onFavorite true drops rows whose parsed quantity is zero, and an unparsable quantity counts
     * as zero. false returns a copy of every row.
     */
    override fun getHoldStocks(onFavorite: Boolean): List<StockHold> =
        if (onFavorite) holds.filter { quantity(it).signum() != 0 } else ArrayList(holds)

    /**
     * The first match by counter_id wins. A null symbol only matches a holding whose counter_id is
     * null.
     */
    override fun findWealthStock(symbol: String?): StockHold? = holds.firstOrNull { it.counter_id == symbol }

    /**
     * Replays the current state to every state listener and tells currency listeners, without
     * sending a request.
     */
    override fun refreshWealthUi() {
        stateListeners.toList().forEach { it.onStateChanged(enabled, false) }
        currencyWatch.notifyDataChanged(false)
    }

    override fun showWealthAccountPicker(activity: Activity, view: View?, market: String?, options: List<String>,
                                         listener: WealthService.WealthSelectListener) {
        // The listener gets the chosen option's text; dismissing the dialog calls nothing.
        AlertDialog.Builder(activity)
            .setItems(options.toTypedArray()) { _, which -> listener.onSelected(options[which]) }
            .show()
    }

    override fun getWealthTabIndex(): Int = 0

    override fun setWealthEnabled(enabled: Boolean) {
        this.enabled = enabled
        refreshWealthUi()
    }

    override fun addWealthResultListener(callback: WealthService.WealthResultCallback) {
        resultListeners.add(callback)
    }

    override fun addWealthCompleteListener(callback: WealthService.WealthCompleteCallback) {
        completeListeners.add(callback)
    }

    /** Reloads the holdings and answers once they are in. */
    override fun showWealthLoading(context: Context?, callback: WealthService.WealthSuccessCallback) {
        // The callback is registered before the reload starts, so the success of this very load
        // answers it. A failure leaves it waiting for the next success.
        addWealthCompleteListener { callback.onSuccess() }
        reloadWealthData()
    }

    /** The account holds the stock. */
    override fun isFavorite(code: String?): Boolean = findWealthStock(code) != null

    /**
     * Commas are stripped and the value is rounded HALF_UP to two places, so "1,234.565" gives
     * "1234.57". Null or unparsable input gives "0.00".
     */
    override fun formatWealthValue(accountId: String?, amount: String?): String =
        number(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()

    /**
     * Account A1 and stock S give "A1_S"; a null part shows as "null".
     */
    override fun joinWealthIds(accountId: String?, stockId: String?): String = "${accountId}_$stockId"

    override fun showWealthTip(context: Context?, msg: String?) = ToastUtils.showToast(msg)

    override fun showWealthHint(context: Context?, msg: String?) = ToastUtils.showToast(msg)

    /**
     * A null or empty market matches every market, isUs keeps only US, and onHold drops zero
     * quantities. A row must pass all three tests.
     */
    override fun queryStocks(market: String?, onHold: Boolean, isUs: Boolean): List<StockHold> = holds.filter {
        val m = QuoteUtils.getMarket(it.counter_id)
        (market.isNullOrEmpty() || market == m) && (!isUs || m == "US") && (!onHold || quantity(it).signum() != 0)
    }

    /** The commission text of a held stock; the holdings carry none, so nothing is shown. */
    override fun getPriceChange(symbol: String?): Pair<String, Boolean> = Pair("", false)

    /** The menu kept for [entryId]; fetched (and kept) when it isn't yet. */
    override fun getEntryMenu(entryId: String): EntryGroup.EntryMenu? {
        // A kept menu is returned at once.
        entryMenus[entryId]?.let { return it }
        // On a miss, the fetch runs in the background and this call returns null. A later call
        // finds the menu once the fetch has stored it. Only a success stores anything, so after a
        // failure the next call asks again.
        WealthApi.INSTANCE.getEntryMenu(entryId).enqueue(object : RequestCallback<EntryGroup.EntryMenu>() {
            override fun onReqSuccess(result: EntryGroup.EntryMenu?) {
                result?.let { entryMenus[entryId] = it }
            }
        })
        return null
    }

    override fun getWutHold(warrantCode: String?): WUTHold? = wutHolds.findHoldByCounterId(warrantCode)

    override fun register(listener: DataCenterBase.DataUpdateListener) = wutHolds.addListener(listener)

    override fun unregister(listener: DataCenterBase.DataUpdateListener) = wutHolds.removeListener(listener)

    /**
     * Computed as quantity x last price in the holding's own currency, with no conversion. A
     * symbol that isn't held gives 0.0.
     */
    override fun getMarketValue(symbol: String?): Double =
        findWealthStock(symbol)?.let { quantity(it).multiply((it.lastPrice ?: BigDecimal.ZERO)).toDouble() } ?: 0.0

    /**
     * today_pl is parsed by number, so a symbol that isn't held, or an unparsable value, gives
     * 0.0.
     */
    override fun getDailyProfit(s: String?): Double = number(findWealthStock(s)?.today_pl).toDouble()

    override fun mapStockCount(holdStocks: List<StockHold>): HashMap<String, Int> {
        val counts = HashMap<String, Int>()
        // merge starts each market at 1 and adds 1 for each further holding there; for example,
        // two holdings in one market and one in another give counts of 2 and 1.
        holdStocks.forEach { counts.merge(QuoteUtils.getMarket(it.counter_id), 1, Int::plus) }
        return counts
    }

    /** The holdings are those of the current account. */
    override fun getStockHoldsByAccount(accountId: String?): List<StockHold> =
        if (accountId == ServiceRouter.accountService()?.accountId) ArrayList(holds) else emptyList()

    override fun isWutHeld(symbol: String?): Boolean = getWutHold(symbol) != null

    /**
     * Empty until the cache holds a fund summary with a list.
     */
    override fun getWutHolds(): List<WUTHold> = wutHolds.fundSummary?.list ?: emptyList()

    /** The market value of the holdings in [quote]'s currency. */
    override fun getTotalValue(quote: String?): Double = holds.filter { it.currency == quote }
        .fold(BigDecimal.ZERO) { sum, it -> sum + quantity(it).multiply((it.lastPrice ?: BigDecimal.ZERO)) }.toDouble()

    override fun getMmfSummary(): MMFSummary? = null

    override fun getHoldCost(holdCode: String?): Double = number(findWealthStock(holdCode)?.cost).toDouble()

    override fun isPinned(symbol: String?): Boolean = false

    /** The holding groups of the holdings list, shown as the member switched them, in the member's order once auto sort is off. */
    override fun getQuoteList(context: Context): List<GroupItem> {
        // Names are read by index, so the array must hold at least four names, in the order stock,
        // fund, bond, other.
        val names = context.resources.getStringArray(R.array.wealth_hold_groups)
        // A group missing from the switches is shown, because optBoolean defaults to true.
        val switches = ServiceRouter.instance.accountService().getHoldGroupSwitches()
        val groups = listOf("stock", "fund", "bond", "other").mapIndexed { i, key -> GroupItem(key, key, names[i], 0, switches.optBoolean(key, true), true) }
        // With auto sort on, groups keep the fixed order stock, fund, bond, other.
        if (AccountManager.isHoldAutoSort()) return groups
        // Each id is placed by its index in the saved order, and ids not in it go last. sortedBy
        // is stable, so those keep their fixed order: "bond,stock" gives bond, stock, fund, other.
        val order = AccountManager.getHoldSortOrder().split(",")
        return groups.sortedBy { order.indexOf(it.groupId).let { i -> if (i < 0) order.size else i } }
    }

    override fun addCurrencyListener(listener: DataCenterBase.DataUpdateListener) = currencyWatch.addListener(listener)

    override fun removeCurrencyListener(listener: DataCenterBase.DataUpdateListener) = currencyWatch.removeListener(listener)

    override fun addDataUpdateListener(listener: DataCenterBase.DataUpdateListener) = holdsWatch.addListener(listener)

    override fun removeDataUpdateListener(listener: DataCenterBase.DataUpdateListener) = holdsWatch.removeListener(listener)

    /**
     * Returns a copy, so callers can't change the kept list.
     */
    override fun getCurrencies(): List<Currency> = ArrayList(currencies)

    override fun getStockTagList(stock: StockHold): Array<String> = tags(stock)

    /**
     * Uses showCode first, then code, then a code derived from counter_id.
     */
    override fun getStockSymbolText(stock: StockHold): String =
        stock.showCode ?: stock.code ?: QuoteUtils.getCode(stock.counter_id)

    /** Loads the currencies [symbol]'s scene supports; currency listeners and [callback] hear them. */
    override fun loadCurrencySupport(symbol: String?, callback: WealthService.AssetCurrencyCallback?) {
        WealthApi.INSTANCE.getCurrencySupport(symbol).enqueue(object : RequestCallback<CurrencySupport>() {
            override fun onReqSuccess(result: CurrencySupport?) {
                // Each success replaces the one list for the whole service, whichever scene was
                // asked for, so a later load for another scene changes what getCurrencies returns.
                currencies.clear()
                result?.currencies?.let { currencies.addAll(it) }
                currencyWatch.notifyDataChanged(true)
                // Both callback methods get the same currency codes; the second also gets the
                // result's symbols, or an empty list.
                val codes = currencies.map { it.currency }
                callback?.getSupportCurrencies(codes)
                callback?.getCurrencySupportCurrencies(codes, result?.symbols ?: emptyList())
            }
        })
    }

    /**
     * Gives the same two tags as getStockTagList.
     */
    override fun getStockChips(stock: StockHold): Array<String> = tags(stock)

    /** The kind of the holding (stock, option, warrant...) and its market. */
    private fun tags(stock: StockHold): Array<String> =
        listOf(QuoteUtils.getType(stock.counter_id), QuoteUtils.getMarket(stock.counter_id)).filter { it.isNotEmpty() }
            .toTypedArray()

    private fun quantity(hold: StockHold): BigDecimal = number(hold.quantity)

    /**
     * "1,234.5" gives 1234.5; null, an empty string or any unparsable text gives 0.
     */
    private fun number(value: String?): BigDecimal = value?.replace(",", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
}
