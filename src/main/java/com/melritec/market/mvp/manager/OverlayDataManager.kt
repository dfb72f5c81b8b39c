/*
 * Loads a stock chart's saved overlays from the server and hands the outcome to an
 * OverlayDataCallback. One shared instance comes from getInstance, and its Api proxy is built by
 * DownloadManager only on first use. fetchOverlay enqueues the GET and turns the request's success
 * or failure into the callback's two methods.
 */
package com.melritec.market.mvp.manager

import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import overlay.OverlayResponse

/** The member's overlays (compare stocks) of a stock's chart, kept by the server. */
class OverlayDataManager private constructor() {

    internal interface Api {
        /** The stocks overlaid on counter_id's chart. */
        @GET("/v1/quote/overlay")
        fun getOverlay(@Param("counter_id") counterId: String): NetworkRequest<OverlayResponse>

        /** Saves the stocks overlaid on counter_id's chart ([{counter_id, display_type}], at most two). */
        @POST("/v1/quote/overlay")
        fun saveOverlay(
            @Param("counter_id") counterId: String,
            @Param("stocks") stocks: List<Map<String, Any>>
        ): NetworkRequest<Any?>
    }

    internal val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }

    fun fetchOverlay(counterId: String, callback: OverlayDataCallback) {
        api.getOverlay(counterId).enqueue(object : RequestCallback<OverlayResponse>() {
            override fun onReqSuccess(result: OverlayResponse?) {
                callback.onSuccess(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                // The failure becomes an IllegalStateException whose message is the code, a space
                // and the message, so code 500 with a null message gives "500 ".
                callback.onFailure(IllegalStateException("$code ${message.orEmpty()}"))
            }
        })
    }

    companion object {
        private val shared by lazy { OverlayDataManager() }

        @JvmStatic
        fun getInstance(): OverlayDataManager = shared
    }
}
