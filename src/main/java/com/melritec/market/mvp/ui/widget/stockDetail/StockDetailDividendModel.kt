package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import callback.RequestCallback
import com.melritec.common.global.entity.StockKLine
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.StockDetailFinancialKLines
import com.melritec.market.mvvm.entity.StockDividendChart
import com.melritec.market.mvvm.entity.StockDividendChartData

/**
 * The dividend card's data (StockDetailDividendItemView): the stock's years of each tab (dividend and yield, payout
 * ratio, dividend growth, earnings beside the dividend), the tab shown, and the stock's day bars, which the price
 * line shows when it is switched on and the table reads for the price change between years.
 */
class StockDetailDividendModel(private val context: Context?) {
    interface Api {
        @GET("/v1/quote/stock/dividend_chart")
        fun getDividendChart(@Param("counter_id") counterId: String?): NetworkRequest<StockDividendChart>

        @GET("/v1/quote/klines")
        fun getKLines(@Param("counter_id") counterId: String?, @Param("kline_type") klineType: Int,
                      @Param("count") count: Int): NetworkRequest<StockDetailFinancialKLines>
    }

    companion object {
        private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }
        /** The day K-line type. */
        private const val DAY = 1000
        private const val KLINE_COUNT = 1000
    }

    private val tabIndex = MutableLiveData<Int>()
    private val chartData = MutableLiveData<StockDividendChartData>()
    private var chart: StockDividendChart? = null
    private var kLines: List<StockKLine>? = null
    private var priceVisible = false

    fun getTabIndexData(): LiveData<Int> = tabIndex

    fun getChartData(): LiveData<StockDividendChartData> = chartData

    /** The stock's bars, whether the price line is shown or not. */
    fun getKLines(): List<StockKLine>? = kLines

    /** The unit of the dividend (its currency); null before the answer came. */
    fun getDividendUnit(): String? = chart?.unit

    fun loadData(counterId: String) {
        if (tabIndex.value == null) tabIndex.value = 0
        kLines = null
        api.getDividendChart(counterId).enqueue(object : RequestCallback<StockDividendChart>() {
            override fun onReqSuccess(data: StockDividendChart?) {
                chart = data
                // the legend names the unit, so the tab is told again
                tabIndex.value = tabIndex.value
                show()
            }

            override fun onReqFailed(code: Int, message: String?) {
                chart = null
                show()
            }
        })
        api.getKLines(counterId, DAY, KLINE_COUNT).enqueue(object : RequestCallback<StockDetailFinancialKLines>() {
            override fun onReqSuccess(data: StockDetailFinancialKLines?) {
                kLines = data?.klines
                if (chart != null) show()
            }
        })
    }

    fun selectTab(index: Int) {
        tabIndex.value = index
        show()
    }

    fun setPriceVisible(visible: Boolean) {
        priceVisible = visible
        show()
    }

    private fun show() {
        val years = chart?.tabs?.getOrNull(tabIndex.value ?: 0)
        chartData.value = StockDividendChartData(if (priceVisible) kLines else null, years)
    }
}
