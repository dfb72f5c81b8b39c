package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.common.global.entity.FPageResult
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvp.model.entity.StockDescription

/** The stock page's reading: the stock descriptions of a counter. */
class StockApagerViewModel : ViewModel() {

    /** The [type] list of [counterId]'s stock descriptions; null when the request fails. */
    fun getStockDescriptions(counterId: String, type: Int, done: (List<StockDescription>?) -> Unit) {
        MarketApi3.getRelatedStockList(counterId, type).enqueue(object : RequestCallback<FPageResult<StockDescription>>() {
            override fun onReqSuccess(result: FPageResult<StockDescription>) {
                done(result.list)
            }

            override fun onReqFailed(code: Int, message: String) {
                done(null)
            }
        })
    }
}
