package com.melritec.market.mvp.manager

import androidx.lifecycle.LifecycleOwner
import callback.RequestCallback
import com.melritec.android.mdmarket.export.entity.MarketGuideTypeV2
import com.melritec.market.api.MarketApi

/** Asks the server which guides to show for a stock ([counterId]) or a market ([market]). */
object MarketGuideV2Manager {

    /** [callback] gets the guides, or null when the request fails; the request ends with [owner]. */
    fun requestGuide(owner: LifecycleOwner?, counterId: String?, market: String?, position: String?,
                     callback: (MarketGuideTypeV2?) -> Unit) {
        MarketApi.api.getMarketGuide(counterId, market, position).bindLifecycle(owner)
            .enqueue(object : RequestCallback<MarketGuideTypeV2>() {
                override fun onReqSuccess(result: MarketGuideTypeV2?) {
                    callback(result)
                }

                override fun onReqFailed(code: Int, message: String?) {
                    callback(null)
                }
            })
    }
}
