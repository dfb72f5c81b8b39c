/*
 * Shows a short list of premium entries, each pairing an HK counter with a CN counter, and keeps
 * their prices live through the quote center. loadData reads the "market" argument and requests
 * the first page of PER_PAGE entries in PREMIUM_DESC order. On success, showStocks rebuilds the
 * shared list, hands it to the adapter and subscribes both counters of every entry. Quote updates
 * then reach onQuoteListChanged, which redraws the whole list. The optional loadCallback from
 * loadData(call) fires on a non-null success, on failure, or when unBind cancels a pending
 * request; unBind also runs on detach and removes the quote listener that init registered.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import callback.RequestCallback
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteChangeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.MarketViewGlobalMarketAhBinding
import com.melritec.market.mvp.model.entity.Premium
import com.melritec.market.mvp.model.entity.re.ReAHCompareList
import com.melritec.market.mvp.ui.activity.AHCompareListActivity
import com.melritec.market.mvvm.adapter.PremiumGlobalAdapter
import com.melritec.market.mvvm.ui.baseview.BaseFeatureView

class GlobalPurchaseAHView(context: Context?, attrs: AttributeSet? = null) : BaseFeatureView(context, attrs), QuoteChangeListener {

    /**
     * Inflated without attaching to this view; init adds the root with addView.
     */
    private val binding: MarketViewGlobalMarketAhBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.market_view_global_market_ah, this, false)
    private var marketAgent = false
    private var market: String? = ""
    private var request: NetworkRequest<ReAHCompareList>? = null
    /**
     * This is the same list instance handed to the adapter in init, so showStocks clears and
     * refills it instead of replacing it, and isDataFull reads the shown rows.
     */
    private val stocks = ArrayList<Premium>()
    /**
     * Holds the counter ids from both sides of every shown entry for getSubQuoteList; because it
     * is a set, a counter used by two entries is stored once.
     */
    private val subQuoteCounters = HashSet<String>()
    /**
     * This is the page size sent with the request: 5 entries give at most 10 subscribed counters.
     */
    private val PER_PAGE = 5
    /**
     * 溢价降序
     */
    private val PREMIUM_DESC = 0
    /**
     * 溢价升序
     */
    private val PREMIUM_ASC = 1
    private val scrollHelper: ScrollSynchronizer = ScrollSynchronizer()
    private var adapter: PremiumGlobalAdapter? = null
    /**
     * Set by loadData(call) and kept until a later call replaces it.
     */
    private var loadCallback: (() -> Unit)? = null

    override fun getModuleName(): String? {
        return "AH股比价"
    }

    override fun needTrackData(): Boolean {
        return true
    }

    init {

        addView(binding.root)
        adapter = PremiumGlobalAdapter(context, stocks, scrollHelper)
        binding.recyclerView.adapter = adapter
        binding.moreView.setOnClickListener {
            // The extra element report is sent only after setMakretAgent has run.
            if (marketAgent) {
                NewsTrackReporter.trackMarketElementClick("ah-compare", "more") {
                    put("market_code", market)
                }
            }
            AHCompareListActivity.startActivity(context)
            // market starts as "" and can become null in loadData; let skips only null, so an
            // empty market is still reported, with "" as its value.
            market?.let {
                val map = ArrayMap<String, String>()
                map["market"] = market ?: ""
                LbTrackerManager.trackElementClickWithExtra("70013", 60, "AH股比价", map)
            }
        }
        // Registered once per instance here; unBind removes it.
        QuoteDataCenter.getInstance().addQuoteListener(this)
    }

    private fun showStocks(stocks: List<Premium?>) {
        // A null or empty result returns early, so the previous rows and subscriptions stay as
        // they were.
        if (CollectionUtils.isEmpty(stocks)) {
            return
        }
        this.stocks.clear()
        subQuoteCounters.clear()
        val subQuoteList = ArrayList<StockQuoteParam>()
        for (i in stocks.indices) {
            // Null entries add neither params nor a row; for example, [A, null, B] gives 4 params
            // and 2 rows.
            if (stocks[i] == null) {
                continue
            }
            run {
                val param = StockQuoteParam()
                param.counter_id = stocks[i]!!.hk_counter_id
                param.last_line_no = 0
                param.index = 0
                subQuoteList.add(param)
                subQuoteCounters.add(stocks[i]!!.hk_counter_id)
            }
            run {
                val param = StockQuoteParam()
                param.counter_id = stocks[i]!!.cn_counter_id
                param.last_line_no = 0
                param.index = 0
                subQuoteList.add(param)
                subQuoteCounters.add(stocks[i]!!.cn_counter_id)
            }
            this.stocks.add(stocks[i]!!)
        }
        adapter?.setNewData(this.stocks)
        // Every subscription update redraws the full list via refreshQuotes.
        QuoteDataCenter.getInstance().subscribeQuotes(subQuoteList) { refreshQuotes() }
    }

    override fun loadData() {
        if (arguments != null) {
            market = arguments.getString("market")
        }
        // The arguments are start 0, PER_PAGE, PREMIUM_DESC, and 1 or 0 depending on the config
        // switch.
        request =
            MarketApi2.RelatedStockApi.getAhCompareList(0, PER_PAGE, PREMIUM_DESC, if (ConfigManager.getInstance().isSwitchOn()) 1 else 0)
        request?.enqueue(object : RequestCallback<ReAHCompareList?>() {
            override fun onReqSuccess(result: ReAHCompareList?) {
                // Clearing the request means a later unBind neither cancels it nor invokes
                // loadCallback a second time.
                request = null
                if (result != null) {
                    showStocks(result.stocks)
                    loadCallback?.invoke()
                }
            }

            override fun onReqFailed(code: Int, message: String) {
                request = null
                loadCallback?.invoke()
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unBind()
    }

    override fun unBind() {
        // Only a request that is still held and not yet cancelled is cancelled, and the callback
        // is then invoked so the caller of loadData(call) still hears back.
        if (request != null && request?.isCanceled() == false) {
            request?.cancel()
            loadCallback?.invoke()
        }
        QuoteDataCenter.getInstance().removeQuoteListener(this)
    }

    override fun onBmpMarketClear() {

    }

    override fun onQuoteDataChanged(counterId: String?) {
    }

    /**
     * Returns the live set, not a copy, so its contents change on the next showStocks.
     */
    override fun getSubQuoteList(): Set<String> {
        return subQuoteCounters
    }

    override fun onQuoteListChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun refreshQuotes() {
        onQuoteListChanged()
    }


    fun setAdapterScrollEnable(enable: Boolean) {

    }

    fun setMakretAgent() {
        marketAgent = true
        adapter?.enableMarketAgent()
    }

    fun getPREMIUM_DESC(): Int {
        return PREMIUM_DESC
    }

    fun getPREMIUM_ASC(): Int {
        return PREMIUM_ASC
    }

    fun getPER_PAGE(): Int {
        return PER_PAGE
    }

    /**
     * True once at least one non-null entry has been shown; a later empty result does not reset
     * it.
     */
    val isDataFull: Boolean
        get() = !stocks.isEmpty()


    /**
     * The callback is stored before loading so that this request's outcome reaches it.
     */
    fun loadData(call: () -> Unit) {
        loadCallback = call
        loadData()
    }
}
