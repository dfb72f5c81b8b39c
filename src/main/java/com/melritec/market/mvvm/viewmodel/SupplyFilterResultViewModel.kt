package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.ScreenerResult
import com.melritec.market.mvp.model.entity.ScreenerResultItem
import com.melritec.market.mvp.model.entity.StockFilter
import com.melritec.market.mvvm.entity.SupplyMarket

/**
 * The screener's results (SupplyFilterResultActivity): the stocks of the market (within the industry and board when
 * set) that meet the filters, page by page, sorted by a filter's indicator. stockList holds every page loaded so far;
 * sortList is the columns (the filters) the rows show.
 */
class SupplyFilterResultViewModel : ViewModel() {
    var market: SupplyMarket? = null
    var marketCode: String? = null
    var industry = 0
    var industryName: String? = null
    var board = 0
    var boardName: String? = null
    var noMoreData = false
    var sortList: MutableList<StockFilter>? = null
    val stockList = MutableLiveData<MutableList<ScreenerResultItem>>()
    val stockFilters = MutableLiveData<MutableList<StockFilter>>()
    private var given: MutableList<StockFilter> = ArrayList()
    private var sortField: String? = null
    private var sortOrder = 1
    /** The page asked for last: an older answer is dropped. */
    private var request = 0

    fun setStockFilterList(filters: ArrayList<StockFilter>?) {
        given = filters ?: ArrayList()
    }

    /** Shows the filters given; their chips and the first page follow. */
    fun init() {
        stockFilters.value = given
    }

    fun setSortField(field: String?) {
        sortField = field
    }

    /** 1: high first, 0: low first. */
    fun setSortOrder(order: Int) {
        sortOrder = order
    }

    fun loadData(page: Int) {
        val filters = stockFilters.value ?: given
        val asked = ++request
        MarketApi2.RelatedStockApi.screen(page, PAGE_SIZE, sortField, sortOrder, market?.code ?: marketCode, industry, board, StockFilter.toParam(filters))
            .enqueue(object : RequestCallback<ScreenerResult>() {
                override fun onReqSuccess(result: ScreenerResult?) {
                    if (asked != request) return
                    val rows = if (page <= 1) ArrayList() else stockList.value ?: ArrayList()
                    rows.addAll(result?.items.orEmpty())
                    noMoreData = rows.size >= (result?.total ?: 0)
                    sortList = ArrayList(filters)
                    stockList.value = rows
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
