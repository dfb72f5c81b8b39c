package com.melritec.android.mdtrade.export.api

import com.melritec.common.global.entity.TradableChannelInfos
import com.melritec.common.quoteCenter.quotews.QuoteWsRequest
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import lb.order.connect.OrderPB

/** The trade part's server calls that other parts make. */
interface TradeApiClient {

    /** The account's channels that trade [counterId] (channel -> its info). */
    @GET("/v1/trade/tradable_channels")
    fun tradableChannelInfos(@Param("counter_id") counterId: String?): NetworkRequest<TradableChannelInfos>

    companion object {
        private val api: TradeApiClient by lazy { DownloadManager.getInstance().create(TradeApiClient::class.java) }

        @JvmStatic
        fun api(): TradeApiClient = api

        /** The trade requests sent over the app's socket (WsTradeConnectionStrategy). */
        @JvmStatic
        fun getInstance(): Ws = Ws
    }

    /** Each makes a request over the socket; its answer is the response message the server sends back. */
    object Ws {
        fun estimateAvailableBuyLimit(request: OrderPB.EstimateAvailableBuyLimitRequest) =
            QuoteWsRequest("estimate_available_buy_limit", request, OrderPB.EstimateAvailableBuyLimitResponse.parser())

        fun simulateAssetCalculation(request: OrderPB.SimulateAssetCalculationRequest) =
            QuoteWsRequest("simulate_asset_calculation", request, OrderPB.SimulateAssetCalculationResponse.parser())
    }
}
