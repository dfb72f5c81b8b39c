package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvvm.entity.IndustryIndicatorList
import com.melritec.market.mvvm.entity.StockHolder
import com.melritec.market.mvvm.entity.StockHolders

/** The stock page's data that its profile cards share (one per page, the activity's). */
class StockDetailDataViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/stock/holders")
        fun getShareHolders(@Param("counter_id") counterId: String?): NetworkRequest<StockHolders>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)

    /** [counterId]'s largest holders and the page that lists them all; none (and no page) when the request fails. */
    fun loadShareHolders(counterId: String, result: (MutableList<StockHolder>, String?) -> Unit) {
        api.getShareHolders(counterId).enqueue(object : RequestCallback<StockHolders>() {
            override fun onReqSuccess(data: StockHolders?) {
                result(data?.list.orEmpty().toMutableList(), data?.jump_url)
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(mutableListOf(), null)
            }
        })
    }

    /** [counterId]'s industry ranked by [indicator] in [market] (the first page); null when the request fails. */
    fun loadIndustryIndicator(counterId: String, market: String?, indicator: String, result: (IndustryIndicatorList?) -> Unit) {
        MarketApi3.getIndustryIndicator("", counterId, market, indicator, 1, 20).enqueue(object : RequestCallback<IndustryIndicatorList?>() {
            override fun onReqSuccess(data: IndustryIndicatorList?) {
                result(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(null)
            }
        })
    }
}
