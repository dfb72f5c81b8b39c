package com.melritec.android.mdtrade.export.api

import com.melritec.common.global.entity.TradableChannelInfos
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param

/** The trade part's server calls that other parts make. */
interface TradeApiClient {

    /** The account's channels that trade [counterId] (channel -> its info). */
    @GET("/v1/trade/tradable_channels")
    fun tradableChannelInfos(@Param("counter_id") counterId: String?): NetworkRequest<TradableChannelInfos>

    companion object {
        private val api: TradeApiClient by lazy { DownloadManager.getInstance().create(TradeApiClient::class.java) }

        @JvmStatic
        fun api(): TradeApiClient = api
    }
}
