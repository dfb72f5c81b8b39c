package com.melritec.libcomment.util

import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.TopicStockTrendChart
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.network.DownloadManager

/**
 * Fetches what a post's stock card shows: the stock's quote and the author's calls on it. Answers are kept per
 * (target, stock), so cards of the same stock and author fetch once.
 */
class StockSubscriptionManager private constructor() {

    private val quoteApi: QuoteDataCenter.Api by lazy { DownloadManager.getInstance().create(QuoteDataCenter.Api::class.java) }
    private val cache = HashMap<String, TopicStockUpdate>()

    /** Hands [callback] the stock's quote and [targetId]'s calls on [counterId] (from the cache when fetched before). */
    fun fetchTrend(targetType: String?, targetId: String?, counterId: String?, callback: ((TopicStockUpdate?) -> Unit)?) {
        if (counterId.isNullOrEmpty() || callback == null) return
        val key = "$targetType/$targetId/$counterId"
        cache[key]?.let { return callback(it) }
        quoteApi.stockDetail(counterId).enqueue(object : RequestCallback<StockDetail>() {
            override fun onReqSuccess(result: StockDetail?) {
                CommentApi.memberStockTrend(targetType, targetId, counterId).enqueue(object : RequestCallback<TopicStockTrendChart>() {
                    override fun onReqSuccess(chart: TopicStockTrendChart?) {
                        val update = TopicStockUpdate(targetType, targetId, counterId, result, chart?.price_line, chart?.trend_mention)
                        cache[key] = update
                        callback(update)
                    }
                })
            }
        })
    }

    companion object {
        @JvmStatic
        val instance: StockSubscriptionManager by lazy { StockSubscriptionManager() }
    }
}
