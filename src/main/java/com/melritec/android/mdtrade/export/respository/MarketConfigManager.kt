package com.melritec.android.mdtrade.export.respository

import callback.RequestCallback
import com.melritec.mdtrade.data.api.OrderApi

/** The order page's market figures that the quote doesn't carry: an option's greeks (GET /v1/quote/option/greeks). */
class MarketConfigManager {

    /** Hears the greeks of the counter asked for; null where the server has none. */
    interface MarketConfigHolder {
        fun onGreeksResult(delta: Float?, theta: Float?)
    }

    /** An option's delta (price change per unit of its underlying) and theta (price change per day). */
    class Greeks {
        var delta: Float? = null
        var theta: Float? = null
    }

    fun requestGreeks(counterId: String?, holder: MarketConfigHolder) {
        OrderApi.getInstance().getOptionGreeks(counterId).enqueue(object : RequestCallback<Greeks>() {
            override fun onReqSuccess(result: Greeks?) {
                holder.onGreeksResult(result?.delta, result?.theta)
            }

            override fun onReqFailed(code: Int, message: String?) {
                holder.onGreeksResult(null, null)
            }
        })
    }
}
