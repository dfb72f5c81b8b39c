/*
 * Holds the data of the Stock Connect module in the market discover feed. loadData fetches the
 * day's money per link and the last days' totals, and each reply rebuilds the module's Epoxy model
 * on its own. The ranking config and the chart's security data are loaded on request by their
 * views, which pass a LifecycleOwner so each request ends with that owner. Refresh and load-more
 * are passed on as EventBus events tagged with the direction.
 */
package com.melritec.market.mvp.ui.fragment.market.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import callback.RequestCallback2
import com.melritec.android.mdmarket.export.market.BaseMarketEpoxyViewModel
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.market.controller.DiscoverController
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankConfig
import com.melritec.market.mvp.ui.fragment.market.poxy.MarketCNHKViewPoxyModel_
import com.melritec.market.mvvm.entity.FundsDealsTotal
import com.melritec.market.mvvm.entity.SecurityData
import com.melritec.market.mvvm.entity.StockConnectInfo
import event.LoadMoreEvent
import event.RefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * The Stock Connect module of the market discover feed (southbound, "cn_hk"): its rankings' settings
 * per direction (with whether they came from the cache), the day's money per link and the last days'
 * totals it shows above the ranking, and the capital chart's points. The feed's refresh reloads the
 * ranking and charts of the direction (RefreshEvent), its load-more the ranking's next page.
 */
class MarketCNHKViewModel : BaseMarketEpoxyViewModel() {
    /**
     * first is whether the config came from the cache, and second is the config.
     */
    private val southboundRankConfig = MutableLiveData<Pair<Boolean, MarketRankConfig>>()
    private val northboundRankConfig = MutableLiveData<Pair<Boolean, MarketRankConfig>>()
    /**
     * Keyed by counter id and filled only from minute-line replies. A later reply replaces an
     * earlier value.
     */
    private val preCloses = HashMap<String, Float>()
    /**
     * Fixed at "cn_hk", so loadData asks for the southbound totals and the events carry "cn_hk".
     */
    private val direction = "cn_hk"
    private var stockConnectInfo: StockConnectInfo? = null
    private var fundsDealsTotal: FundsDealsTotal? = null

    fun getSouthboundRankConfig(): LiveData<Pair<Boolean, MarketRankConfig>> = southboundRankConfig

    fun getNorthboundRankConfig(): LiveData<Pair<Boolean, MarketRankConfig>> = northboundRankConfig

    /** Loads the rankings of [direction] ("southbound" / "northbound"). */
    fun loadRankConfig(owner: LifecycleOwner, direction: String) {
        MarketApi2.stockConnect.getCNHKRankConfig(direction).bindLifecycle(owner).subscribe(object : RequestCallback2<MarketRankConfig>() {
            override fun onReqSuccess(isFromCache: Boolean, result: MarketRankConfig?) {
                // An empty or missing config is dropped, so observers keep the previous value. Any
                // direction other than "southbound" goes to the northbound LiveData.
                if (result == null || result.first_categories.isEmpty()) return
                (if (direction == "southbound") southboundRankConfig else northboundRankConfig).value = Pair(isFromCache, result)
            }
        })
    }

    /** An index's close before the day's first minute (0 before its points are in). */
    fun getPreClose(code: String): Float = preCloses[code] ?: 0f

    fun loadSecurityData(owner: LifecycleOwner, codes: List<String>, lineType: Int, timestamp: Long, count: Int, type: Int, direction: String,
                         callback: (SecurityData) -> Unit) {
        // The codes are sent as one comma-joined string. For example, IX/HK/HSI and BK/HK/SB.T
        // become "IX/HK/HSI,BK/HK/SB.T".
        MarketApi2.stockConnect.getSecurityData(codes.joinToString(","), lineType, timestamp, count, type, direction)
            .bindLifecycle(owner).subscribe(object : RequestCallback2<SecurityData>() {
                override fun onReqSuccess(result: SecurityData?) {
                    // A null reply never reaches the callback.
                    result ?: return
                    // Only lineType 1 replies store previous closes, and an item without pre_close
                    // keeps its old entry.
                    if (lineType == 1) result.security_data.forEach { item -> item.pre_close?.let { preCloses[item.counter_id] = it } }
                    callback(result)
                }
            })
    }

    override fun loadData() {
        // Without a lifecycle owner, nothing is requested.
        val owner = lifecycleOwner ?: return
        val bound = if (direction == "cn_hk") "southbound" else "northbound"
        // The two requests are independent, and each reply rebuilds the model. The card may
        // therefore first build with only one of the two figures.
        MarketApi2.stockConnect.getStockConnectInfo().bindLifecycle(owner).subscribe(object : RequestCallback2<StockConnectInfo>() {
            override fun onReqSuccess(result: StockConnectInfo?) {
                // A null reply clears the stored value, and the view's bind then skips that
                // refresh and keeps the figures it last showed.
                stockConnectInfo = result
                requestBuildModel()
            }
        })
        MarketApi2.stockConnect.getFundsDealsTotal(bound).bindLifecycle(owner).subscribe(object : RequestCallback2<FundsDealsTotal>() {
            override fun onReqSuccess(result: FundsDealsTotal?) {
                fundsDealsTotal = result
                requestBuildModel()
            }
        })
    }

    override fun refresh() {
        super.refresh()
        // The event follows super.refresh, and it lets the views of the "cn_hk" direction reload
        // their ranking and charts.
        EventBus.getDefault().post(RefreshEvent(direction))
    }

    override fun loadMore() {
        // The module loads nothing itself here; the ranking's next page is left to whatever
        // handles the event.
        EventBus.getDefault().post(LoadMoreEvent(direction))
    }

    override fun buildModel(controller: DiscoverController) {
        // The id is the class's simple name, which DiscoverController.modulePosition hashes to
        // find this module in the list.
        MarketCNHKViewPoxyModel_()
            .id(javaClass.simpleName)
            .direction(direction)
            .stockConnectInfo(stockConnectInfo)
            .fundsDealsTotal(fundsDealsTotal)
            .addTo(controller)
    }
}
