package com.melritec.android.mdcomment.export.api

import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicStockTrendData
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param

/**
 * The community's requests that other pages make. Callers reach it as CommentApi.x() or
 * CommentApi.ShareTaskRequests.x(): the companion is the one instance.
 */
interface CommentApi {

    /** What a page features: the boxes on top (with the feed tab's tip) and in the list. */
    @GET("/v1/social/featured")
    fun featuredActivity(@Param("page") page: String): NetworkRequest<TopicActivityFeaturedWrapper>

    /** The calls members made on a stock in their posts. */
    @GET("/v1/social/stocks/trend")
    fun getStockTrend(@Param("counter_id") counterId: String?): NetworkRequest<TopicStockTrendData>

    companion object ShareTaskRequests : CommentApi by DownloadManager.getInstance().create(CommentApi::class.java)
}
