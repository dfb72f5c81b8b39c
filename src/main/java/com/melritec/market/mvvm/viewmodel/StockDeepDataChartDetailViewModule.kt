package com.melritec.market.mvvm.viewmodel

import android.util.Range
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.ChartData
import com.melritec.market.mvvm.entity.ChartDataItem
import com.melritec.market.mvvm.entity.ChartDataValue
import com.melritec.market.mvvm.entity.DeepChartDataItem

/**
 * A deep-data chart and its table (StockDeepDataChartDetailActivity). The chart shows a window of the periods, the
 * last ones at first (the seek bar moves it); the table has a row for each period of the window, the chart's
 * position i being row i. A position touched on the chart selects its row; a row tapped highlights its position.
 */
class StockDeepDataChartDetailViewModule : ViewModel() {

    interface Api {
        /** A chart by the stock's counter id and the chart's key, or by the chart's id (max_years: the last years). */
        @GET("/v1/quote/factor_chart")
        fun chart(@Param("counter_id") counterId: String?, @Param("key") key: String?, @Param("id") id: String?,
                  @Param("max_years") maxYears: String?): NetworkRequest<ChartData>
    }

    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }
    private var data: ChartData? = null
    private val itemList = MutableLiveData<List<DeepChartDataItem>>()
    private val chartData = MutableLiveData<ChartData>()
    private val seekBarData = MutableLiveData<Range<Int>?>()
    private val selectedPosition = MutableLiveData<Int>()
    private val scrollPosition = MutableLiveData<Int>()
    private val clickPosition = MutableLiveData<Int>()

    fun getItemList(): LiveData<List<DeepChartDataItem>> = itemList

    fun getChartData(): LiveData<ChartData> = chartData

    /** The window of periods shown, for the seek bar. */
    fun getSeekBarData(): LiveData<Range<Int>?> = seekBarData

    fun getSelectedPosition(): LiveData<Int> = selectedPosition

    fun getScrollPosition(): LiveData<Int> = scrollPosition

    fun getClickPosition(): LiveData<Int> = clickPosition

    /** The number of periods of the whole chart. */
    fun getDataCount(): Int = data?.dates?.size ?: 0

    fun loadChartByKey(counterId: String?, key: String?) {
        load(api.chart(counterId, key, null, null))
    }

    fun loadChartById(id: String?, maxYears: String?) {
        load(api.chart(null, null, id, maxYears))
    }

    private fun load(request: NetworkRequest<ChartData>) {
        request.enqueue(object : RequestCallback<ChartData>() {
            override fun onReqSuccess(result: ChartData?) {
                data = result
                val count = getDataCount()
                val window = Range(maxOf(0, count - WINDOW), count)
                seekBarData.value = window
                updateDataRange(window.lower, window.upper)
            }
        })
    }

    /** Shows periods lower until upper (exclusive) on the chart and in the table. */
    fun updateDataRange(lower: Int, upper: Int) {
        val whole = data ?: return
        val from = lower.coerceIn(0, getDataCount())
        val to = upper.coerceIn(from, getDataCount())
        chartData.value = ChartData().apply {
            name = whole.name
            dates = whole.dates?.subList(from, to)
            items = whole.items?.map { item ->
                ChartDataItem().apply {
                    title = item.title
                    values = item.values?.subList(from, to)
                }
            }
        }
        itemList.value = (from until to).map { i ->
            DeepChartDataItem(whole.dates?.get(i), whole.items?.map { item ->
                item.values?.getOrNull(i)?.let { v ->
                    ChartDataValue().apply {
                        name = item.title
                        value = v.value
                        year_on_year = v.year_on_year
                        month_on_month = v.month_on_month
                    }
                }
            })
        }
    }

    /** A position touched on the chart: its row is selected and scrolled to. */
    fun selectChartPosition(pos: Int) {
        selectedPosition.value = pos
        scrollPosition.value = pos
    }

    /** A row tapped: it is selected and its position highlighted on the chart. */
    fun selectItem(pos: Int) {
        selectedPosition.value = pos
        clickPosition.value = pos
    }

    companion object {
        /** The periods the chart shows at first. */
        const val WINDOW = 12
    }
}
