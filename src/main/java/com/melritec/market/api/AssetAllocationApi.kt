package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.ReverseStockList

/** Holdings requests of a stock: the funds that hold it. */
object AssetAllocationApi {

    private interface Api {
        @GET("/v1/quote/stock/hold_funds")
        fun getReverseStockList(@Param("counter_id") counterId: String, @Param("limit") limit: Int): NetworkRequest<ReverseStockList>
    }

    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }

    /** The funds holding [counterId], largest weight first; [limit] < 0: all of them. */
    fun getReverseStockList(counterId: String, limit: Int): NetworkRequest<ReverseStockList> = api.getReverseStockList(counterId, limit)
}
