package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.core.network.annotation.ParamArray

/** The stocks of a share list of the member's: saved in a new order, or some of them removed. */
object ShareListApi {

    private interface Api {
        @POST("/v1/social/sharelists/stocks/update")
        fun updateStocks(@Param("id") id: String, @ParamArray("counter_ids") counterIds: List<String>): NetworkRequest<Any>

        @POST("/v1/social/sharelists/stocks/remove")
        fun removeStocks(@Param("id") id: String, @Param("counter_ids") counterIdsJson: String): NetworkRequest<Any>
    }

    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }

    /** Keeps the list's stocks [counterIds], in this order. */
    fun updateStocks(id: String, counterIds: List<String>): NetworkRequest<Any> = api.updateStocks(id, counterIds)

    /** Removes the stocks of [counterIdsJson] (a JSON array of counter ids) from the list. */
    fun removeStocks(id: String, counterIdsJson: String): NetworkRequest<Any> = api.removeStocks(id, counterIdsJson)
}
