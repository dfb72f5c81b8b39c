package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.IpoEntryList
import com.melritec.market.mvp.model.entity.re.ReAHCompareList
import com.melritec.market.mvp.model.entity.re.ReStockRank

/** Market list requests. */
object MarketApi2 {
    /** Stocks related to one another, such as the A and H shares of one company. */
    interface RelatedStockApi {
        /** The A/H pairs by premium (sort 0: highest first, 1: lowest first); connect 1: only pairs in the stock connect. */
        @GET("/v1/quote/ah_premium/list")
        fun getAhCompareList(
            @Param("offset") offset: Int,
            @Param("limit") limit: Int,
            @Param("sort") sort: Int,
            @Param("connect") connect: Int
        ): NetworkRequest<ReAHCompareList>

        companion object : RelatedStockApi by DownloadManager.getInstance().create(RelatedStockApi::class.java)
    }

    /** New listings. */
    interface IpoApi {
        /** The listings of a market at one stage (subscribing, pre, listing), with the count of each stage. */
        @GET("/v1/quote/ipo/list")
        fun getIpoList(@Param("market") market: String?, @Param("stage") stage: String): NetworkRequest<IpoEntryList>

        companion object : IpoApi by DownloadManager.getInstance().create(IpoApi::class.java)
    }

    /** Stock rankings. */
    interface StockRankApi {
        /** The stocks of a market by change from the previous close, highest first. */
        @GET("/v1/quote/rank")
        fun getStockRank(@Param("market") market: String?, @Param("offset") offset: Int, @Param("limit") limit: Int): NetworkRequest<ReStockRank>

        companion object : StockRankApi by DownloadManager.getInstance().create(StockRankApi::class.java)
    }
}
