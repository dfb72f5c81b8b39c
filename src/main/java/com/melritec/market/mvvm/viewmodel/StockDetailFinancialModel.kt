package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.common.global.entity.StockKLine
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.StockDetailFinancialData
import com.melritec.market.mvvm.entity.StockDetailFinancialKLines
import com.melritec.market.mvvm.entity.StockDetailFinancialTotal

/**
 * A statement card of the stock page (StockDetailFinancialISView and its kinds): the statement's tabs, the tab shown
 * ([getCurrentData]) in the chosen report period type, and the stock's day bars, which the price line shows when it is
 * switched on and the table reads for the price change between periods.
 */
class StockDetailFinancialModel : ViewModel() {
    interface Api {
        /** {statements: {kind: [tab]}}: counter_id's statements of kind (every kind when null) in period (the newest's type when null). */
        @GET("/v1/quote/financial/indicators")
        fun getIndicators(@Param("counter_id") counterId: String?, @Param("kind") kind: String?,
                          @Param("period") period: String?): NetworkRequest<StockDetailFinancialTotal>

        @GET("/v1/quote/klines")
        fun getKLines(@Param("counter_id") counterId: String?, @Param("kline_type") klineType: Int,
                      @Param("count") count: Int): NetworkRequest<StockDetailFinancialKLines>
    }

    companion object {
        internal val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }
        /** The day K-line type. */
        private const val DAY = 1000
        private const val KLINE_COUNT = 1000
    }

    private val tabDataList = MutableLiveData<List<StockDetailFinancialData>?>()
    private val currentData = MutableLiveData<StockDetailFinancialData?>()
    private val kLineData = MutableLiveData<List<StockKLine>?>()
    private var kLines: List<StockKLine>? = null
    private var selectedTab = 0
    private var periodType: String? = null
    private var showStockPrice = false
    private var counterId: String? = null
    private var kind: String? = null

    fun getTabDataList(): LiveData<List<StockDetailFinancialData>?> = tabDataList

    fun getCurrentData(): MutableLiveData<StockDetailFinancialData?> = currentData

    /** The bars the price line shows: none while it is off. */
    fun getKLineData(): LiveData<List<StockKLine>?> = kLineData

    /** The stock's bars, whether the price line is shown or not. */
    fun getKLineList(): List<StockKLine>? = kLines

    fun getPeriodType(): String? = periodType

    fun getSelectedTabIndex(): Int = selectedTab

    /**
     * Loads [counterId]'s statement of [kind] and its bars. When [total] is loading this stock's statements, the tabs
     * come from it (observed with [owner]); otherwise the card asks for its kind alone.
     */
    fun load(counterId: String, kind: String, owner: LifecycleOwner?, total: StockDetailFinancialTotalModel) {
        this.counterId = counterId
        this.kind = kind
        loadKLines(counterId)
        if (owner != null && total.getCounterId() == counterId) {
            total.getTotalData().observe(owner) { showTabs(it?.statements?.get(kind)) }
        } else {
            request()
        }
    }

    fun selectTab(position: Int) {
        val tabs = tabDataList.value ?: return
        if (position !in tabs.indices) return
        selectedTab = position
        currentData.value = tabs[position]
    }

    /** Shows the period type at [position] of the current tab's types, asking the server again. */
    fun selectPeriod(position: Int) {
        val period = currentData.value?.periods?.getOrNull(position) ?: return
        if (period == periodType) return
        periodType = period
        request()
    }

    fun setShowStockPrice(show: Boolean) {
        showStockPrice = show
        kLineData.value = if (show) kLines else emptyList()
    }

    private fun request() {
        val id = counterId ?: return
        api.getIndicators(id, kind, periodType).enqueue(object : RequestCallback<StockDetailFinancialTotal>() {
            override fun onReqSuccess(result: StockDetailFinancialTotal?) {
                showTabs(result?.statements?.get(kind))
            }

            override fun onReqFailed(code: Int, message: String?) {
                showTabs(null)
            }
        })
    }

    /** Shows [tabs] (none: the empty state), keeping the tab chosen when it is still there. */
    private fun showTabs(tabs: List<StockDetailFinancialData>?) {
        val list = tabs.orEmpty()
        if (selectedTab !in list.indices) selectedTab = 0
        periodType = list.getOrNull(selectedTab)?.period ?: periodType
        tabDataList.value = list
        currentData.value = list.getOrNull(selectedTab)
    }

    private fun loadKLines(counterId: String) {
        kLines = null
        kLineData.value = emptyList()
        api.getKLines(counterId, DAY, KLINE_COUNT).enqueue(object : RequestCallback<StockDetailFinancialKLines>() {
            override fun onReqSuccess(result: StockDetailFinancialKLines?) {
                kLines = result?.klines
                kLineData.value = if (showStockPrice) kLines else emptyList()
                // the table reads the bars when the tab's data is set, so it is set again
                if (currentData.value != null) currentData.value = currentData.value
            }
        })
    }
}
