package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailFormatter
import com.melritec.market.mvvm.entity.StockRevenue
import com.melritec.market.mvvm.entity.StockRevenueHistory
import com.melritec.market.mvvm.entity.StockRevenueItem

/**
 * The segment page: a stock's revenue by business ("business") or by region ("regional") report by report, the
 * segments the card's chart showed (ids, in its order and colours) stacked in each report's bar.
 */
class StockDetailSegmentViewModel : ViewModel() {
    interface SegmentApi {
        @GET("/v1/quote/stock/revenue/history")
        fun getRevenueHistory(@Param("counter_id") counterId: String?, @Param("report") report: String?): NetworkRequest<StockRevenueHistory>
    }

    private val api = DownloadManager.getInstance().create(SegmentApi::class.java)

    /** The reports, oldest first; an empty list when the request fails. */
    val history = MutableLiveData<List<StockRevenue>>()
    var tab: String = "business"
    private val ids = ArrayList<String>()

    fun setIds(ids: List<String>) {
        this.ids.clear()
        this.ids.addAll(ids)
    }

    fun load(counterId: String?, report: String?, owner: LifecycleOwner?) {
        api.getRevenueHistory(counterId, report).bindLifecycle(owner).enqueue(object : RequestCallback<StockRevenueHistory>() {
            override fun onReqSuccess(result: StockRevenueHistory?) {
                history.value = result?.list.orEmpty()
            }

            override fun onReqFailed(code: Int, message: String?) {
                history.value = emptyList()
            }
        })
    }

    /** A report's segments of the tab, those of ids in their order (all of them when there are no ids). */
    fun revenueItems(revenue: StockRevenue): List<StockRevenueItem>? {
        val items = if (tab == "business") revenue.business else revenue.regionals
        if (ids.isEmpty()) return items
        return ids.mapNotNull { id -> items?.find { it.id == id } }
    }

    fun hasSegmentColors(): Boolean = ids.isNotEmpty()

    /** The chart's colours of the segments of ids, in their order. */
    fun segmentColors(): List<Int> = ids.indices.map { StockDetailFormatter.colorOf(it) }

    fun defaultColors(): IntArray = IntArray(8) { StockDetailFormatter.colorOf(it) }
}
