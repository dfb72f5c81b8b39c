package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.ReverseStockList
import com.melritec.market.mvp.model.entity.re.ReAssetAllocationList

/** Holdings requests of a stock: the funds that hold it; a fund's own holdings. */
object AssetAllocationApi {

    private interface Api {
        @GET("/v1/quote/stock/hold_funds")
        fun getReverseStockList(@Param("counter_id") counterId: String, @Param("limit") limit: Int): NetworkRequest<ReverseStockList>

        @GET("/v1/quote/fund/asset_allocation")
        fun getAssetAllocation(@Param("counter_id") counterId: String?): NetworkRequest<ReAssetAllocationList>
    }

    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }

    /** The funds holding [counterId], largest weight first; [limit] < 0: all of them. */
    fun getReverseStockList(counterId: String, limit: Int): NetworkRequest<ReverseStockList> = api.getReverseStockList(counterId, limit)

    /** The holdings of the fund [counterId], one breakdown per asset type. */
    fun getAssetAllocation(counterId: String?): NetworkRequest<ReAssetAllocationList> = api.getAssetAllocation(counterId)
}
