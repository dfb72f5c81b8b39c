package com.melritec.libcomment.ui.postershare

import com.melritec.android.mdcomment.export.entity.TopicPricePoint
import com.melritec.android.mdcomment.export.entity.TopicTrendPoint
import com.melritec.common.global.entity.StockDetail

/**
 * What a shared card of a member's calls on a stock shows: whose calls ([targetType], [targetId]), the stock, the
 * chart (closes, calls, posts of the year) and the post being read ([publishedAt], seconds) with its call ([trend]).
 */
data class DrawableExtKt(
    val targetType: String,
    val targetId: String,
    val counterId: String,
    val stockDetail: StockDetail?,
    val yearTopicsCount: Int,
    val priceLine: List<TopicPricePoint>?,
    val securityTrends: List<TopicTrendPoint>?,
    val publishedAt: Long?,
    val trend: Int?
)
