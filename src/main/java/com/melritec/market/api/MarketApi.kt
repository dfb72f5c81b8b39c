package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.android.mdmarket.export.entity.MarketGuideTypeV2
import com.melritec.market.mvp.model.entity.ShortSellList
import com.melritec.common.global.entity.OrderPointsOpenGL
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

    /** The share card's chart requests (GridTradeShareKLineViewView), on the routes the stock page's charts use. */
    interface ShareKLineApi {
        /** {base_price, timeshares: [{minutes}]}: a counter's points of a trade session over the last days. */
        @GET("/v1/quote/timeshares")
        fun timeshares(
            @Param("counter_id") counterId: String?,
            @Param("trade_session") tradeSession: Int,
            @Param("days") days: Int
        ): NetworkRequest<String>

        /** {klines: [...]}: a counter's bars of a K-line type (1000 day, 2000 week), the latest count or all. */
        @GET("/v1/quote/klines")
        fun klines(@Param("counter_id") counterId: String?, @Param("kline_type") klineType: Int, @Param("count") count: Int?): NetworkRequest<String>

        /** {points: [{timestamp, buy, sell}]}: the member's filled orders of a counter by day. */
        @GET("/v1/trade/order/points")
        fun orderPoints(
            @Param("counter_id") counterId: String?,
            @Param("kline_type") klineType: String?,
            @Param("count") count: String?,
            @Param("account_id") accountId: String?
        ): NetworkRequest<OrderPointsOpenGL>
    }

    private val shareKLineApi: ShareKLineApi by lazy { DownloadManager.getInstance().create(ShareKLineApi::class.java) }

    /**
     * A counter's time-share from startTime (seconds) on, in tradeSession: the days asked for are the weekdays from
     * startTime's day to today. The chart type, page size, data type, direction, account, indicators and the two
     * session flags the card also hands over are not taken by the route.
     */
    fun fetchTimeLine(
        lineType: Int, count: Int, startTime: String, counterId: String?, dataType: Int, direction: Int, accountId: String?,
        indicators: String?, tradeSession: Int, withPreMarket: Boolean, withAfterHours: Boolean
    ): NetworkRequest<String> {
        val day = java.util.Calendar.getInstance().apply {
            timeInMillis = startTime.toLong() * 1000
            // From the start of startTime's day, so that today counts whatever startTime's time of day.
            set(java.util.Calendar.HOUR_OF_DAY, 0)
            set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0)
        }
        val today = java.util.Calendar.getInstance()
        var days = 0
        while (!day.after(today)) {
            if (day.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SATURDAY && day.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY) days++
            day.add(java.util.Calendar.DAY_OF_YEAR, 1)
        }
        return shareKLineApi.timeshares(counterId, tradeSession, maxOf(days, 1))
    }

    /** A counter's day bars (K-line type 1000), all the server keeps; bar size, adjustment and end time are the route's defaults. */
    fun fetchDayKLine(counterId: String?, barDays: Int, adjustType: Int, endTime: Int): NetworkRequest<String> =
        shareKLineApi.klines(counterId, 1000, null)

    /** A counter's week bars (K-line type 2000), all the server keeps. */
    fun fetchWeekKLine(counterId: String?, barDays: Int, adjustType: Int, direction: Int, endTime: Int): NetworkRequest<String> =
        shareKLineApi.klines(counterId, 2000, null)

    /** The member's buys and sells of a counter on the bars of klineType ("1" the time-share), up to count days. */
    fun fetchOrderPoints(counterId: String?, startTime: String?, count: String?, klineType: String?, endTime: String?,
                         accountId: String?): NetworkRequest<OrderPointsOpenGL> =
        shareKLineApi.orderPoints(counterId, klineType, count, accountId)
}
