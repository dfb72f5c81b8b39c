package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.ShortSellList

/** Quote data requests of the detail page's modules. */
object MarketApi {
    interface Api {
        /** A stock's short data, newest first; type "deal" or "hold"; page from 0. */
        @GET("/v1/quote/short_sell")
        fun getShortSellList(
            @Param("counter_id") counterId: String?,
            @Param("type") type: String,
            @Param("page") page: String?,
            @Param("size") size: String?
        ): NetworkRequest<ShortSellList>
    }

    @JvmField
    val api: Api = DownloadManager.getInstance().create(Api::class.java)
}
