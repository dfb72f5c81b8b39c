/*
 * Chains two requests for a post's stock card and hands both results, combined into one
 * TopicStockUpdate, to the callback. The first request is the stock detail from the quote API; the
 * member's trend chart from CommentApi follows once it succeeds. A single shared instance is
 * created on first use.
 */
package com.melritec.libcomment.util

import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.TopicStockTrendChart
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.network.DownloadManager

/**
 * Fetches what a post's stock card shows: the stock's quote and the author's calls on it.
 */
class StockSubscriptionManager private constructor() {

    /**
     * The quote API is created from DownloadManager on the first fetch.
     */
    private val quoteApi: QuoteDataCenter.Api by lazy { DownloadManager.getInstance().create(QuoteDataCenter.Api::class.java) }

    /** Hands [callback] the stock's quote and [targetId]'s calls on [counterId]. */
    fun fetchTrend(targetType: String?, targetId: String?, counterId: String?, callback: ((TopicStockUpdate?) -> Unit)?) {
        // Without a counter id or a callback no request is made.
        if (counterId.isNullOrEmpty() || callback == null) return
        quoteApi.stockDetail(counterId).enqueue(object : RequestCallback<StockDetail>() {
            // The trend request starts only after the quote succeeds.
            override fun onReqSuccess(result: StockDetail?) {
                CommentApi.memberStockTrend(targetType, targetId, counterId).enqueue(object : RequestCallback<TopicStockTrendChart>() {
                    override fun onReqSuccess(chart: TopicStockTrendChart?) {
                        // A null chart gives null price line and trend mention, while the quote is
                        // kept.
                        val update = TopicStockUpdate(targetType, targetId, counterId, result, chart?.price_line, chart?.trend_mention)
                        callback(update)
                    }
                })
            }
        })
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
         */
        @JvmStatic
        val instance: StockSubscriptionManager by lazy { StockSubscriptionManager() }
    }
}
