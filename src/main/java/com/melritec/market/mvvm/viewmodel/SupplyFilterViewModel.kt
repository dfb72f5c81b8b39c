package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import appcontext.AppContextHolder
import callback.RequestCallback
import com.melritec.common.global.entity.FPageResult
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.FilterIndicatorGroup
import com.melritec.market.mvp.model.entity.ScreenerResult
import com.melritec.market.mvp.model.entity.StockFilter
import com.melritec.market.mvvm.entity.SupplyMarket

/**
 * The screener sheet (SupplyFilterActivity): the indicators to pick from, and how many stocks of the market the picks
 * keep, which the confirm button shows. The list the picker shows is the one indicators() starts with; setIndicators
 * refills it in place (the page calls it from its observer, so it must not set the LiveData again).
 */
class SupplyFilterViewModel : ViewModel() {
    private var market: SupplyMarket? = null
    private val shown = ArrayList<FilterIndicatorGroup>()
    private val indicators = MutableLiveData(shown)
    private var filters: List<StockFilter> = emptyList()
    /** The count asked for last: an older answer is dropped. */
    private var countRequest = 0

    fun setMarket(market: SupplyMarket?) {
        this.market = market
    }

    fun selectedMarket(): SupplyMarket? = market

    fun market(): SupplyMarket? = market

    fun indicators(): LiveData<ArrayList<FilterIndicatorGroup>> = indicators

    fun setIndicators(groups: ArrayList<FilterIndicatorGroup>) {
        shown.clear()
        shown.addAll(groups)
    }

    /** The picks the result page gets: the picked indicators as filters. */
    fun selectedFilters(): List<StockFilter> = filters

    /** The indicators are the same for every market. */
    fun loadIndicators(market: SupplyMarket?) {
        MarketApi2.RelatedStockApi.getIndicatorGroups().enqueue(object : RequestCallback<FPageResult<FilterIndicatorGroup>>() {
            override fun onReqSuccess(result: FPageResult<FilterIndicatorGroup>?) {
                indicators.value = ArrayList(result?.list.orEmpty())
            }
        })
    }

    /** Without a market given, the screener's first market is taken and its indicators loaded. */
    fun loadData() {
        if (market != null) return
        MarketApi2.RelatedStockApi.getScreenerMarkets().enqueue(object : RequestCallback<FPageResult<SupplyMarket>>() {
            override fun onReqSuccess(result: FPageResult<SupplyMarket>?) {
                if (market == null && !result?.list.isNullOrEmpty()) {
                    market = result!!.list[0]
                    loadIndicators(market)
                }
            }
        })
    }

    /**
     * Keeps the picked indicators as the filters and counts the market's stocks that meet them: callback(text, loading,
     * can submit) first while counting, then with the count (nothing to show: no submit).
     */
    fun applyFilters(groups: List<FilterIndicatorGroup>, callback: (String?, Boolean?, Boolean?) -> Unit) {
        filters = groups.flatMap { it.indicators.orEmpty() }.filter { it.picked }
            .map { StockFilter(it.id, it.key, it.name, it.unit, it.pickedMin, it.pickedMax) }
        val context = AppContextHolder.getContext()
        callback(context.getString(R.string.market_supply_filter_counting), true, false)
        val request = ++countRequest
        MarketApi2.RelatedStockApi.screen(1, 0, null, 1, market?.code, 0, 0, StockFilter.toParam(filters))
            .enqueue(object : RequestCallback<ScreenerResult>() {
                override fun onReqSuccess(result: ScreenerResult?) {
                    if (request != countRequest) return
                    val total = result?.total ?: 0
                    callback(context.getString(R.string.market_supply_filter_show, total), false, total > 0)
                }

                override fun onReqFailed(code: Int, message: String?) {
                    if (request == countRequest) callback(message ?: context.getString(R.string.market_supply_filter_failed), false, false)
                }
            })
    }

    /** The sheet's submit: the picks as they stand, counted again. */
    fun submit(groups: List<FilterIndicatorGroup>, callback: (String?, Boolean?, Boolean?) -> Unit) = applyFilters(groups, callback)
}
