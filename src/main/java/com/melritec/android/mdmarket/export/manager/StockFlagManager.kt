/*
 * Loads a stock's marks from the server and keeps each non-null answer per counter id in a map
 * that all callers share. requestStockFlags answers from that map unless fromNet is set or nothing
 * is kept yet; otherwise it enqueues a request.
 */
package com.melritec.android.mdmarket.export.manager

import callback.RequestCallback
import com.melritec.android.mdmarket.export.entity.StockFlags
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import java.util.concurrent.ConcurrentHashMap

/** The marks of each stock, kept once loaded; fromNet asks the server again, else a kept answer is given. */
object StockFlagManager {
    private interface StockFlagApi {
        @GET("/v1/quote/stock/flags")
        fun getStockFlags(@Param("counter_id") counterId: String): NetworkRequest<StockFlags>
    }

    private val api by lazy { DownloadManager.getInstance().create(StockFlagApi::class.java) }
    private val flags = ConcurrentHashMap<String, StockFlags>()

    fun requestStockFlags(counterId: String, fromNet: Boolean, callback: (StockFlags?) -> Unit) {
        val kept = flags[counterId]
        // A kept answer reaches the callback at once, on the caller's thread, with no network
        // call.
        if (!fromNet && kept != null) return callback(kept)
        api.getStockFlags(counterId).enqueue(object : RequestCallback<StockFlags>() {
            override fun onReqSuccess(result: StockFlags?) {
                // A null result is passed on but never stored, so any earlier entry for the
                // counter stays.
                if (result != null) flags[counterId] = result
                callback(result)
            }
        })
    }
}
