package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.android.mdmarket.export.entity.MarketGuideTypeV2
import com.melritec.market.mvp.model.entity.ShortSellList
import lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse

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

        /** A stock's intraday chart of one past day (date yyyyMMdd): base_price, timeshares[0].minutes. */
        @GET("/v1/quote/history_timeline")
        fun getHistoryTimeline(
            @Param("counter_id") counterId: String?,
            @Param("date") date: String?,
            @Param("indicators") indicators: String?,
            @Param("precision") precision: Int,
            @Param("type") type: Int
        ): NetworkRequest<String>

        /** A counter's whole order book: each side's price levels, best first, with the orders queued at each. */
        @GET("/v1/quote/order_book")
        fun getOrderBook(@Param("counter_id") counterId: String?, @Param("type") type: Int): NetworkRequest<OrderBookResponse>

        /** The guides to show for a stock or a market ([MarketGuideV2Manager]). */
        @GET("/v1/quote/market_guide")
        fun getMarketGuide(
            @Param("counter_id") counterId: String?,
            @Param("market") market: String?,
            @Param("position") position: String?
        ): NetworkRequest<MarketGuideTypeV2>
    }

    @JvmField
    val api: Api = DownloadManager.getInstance().create(Api::class.java)

    fun getHistoryTimeline(counterId: String?, date: String?, indicators: String?, precision: Int, type: Int): NetworkRequest<String> =
        api.getHistoryTimeline(counterId, date, indicators, precision, type)

    fun getOrderBook(counterId: String?, type: Int): NetworkRequest<OrderBookResponse> = api.getOrderBook(counterId, type)
}
