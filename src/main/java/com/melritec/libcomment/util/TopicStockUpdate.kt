package com.melritec.libcomment.util

import com.melritec.android.mdcomment.export.entity.TopicPricePoint
import com.melritec.android.mdcomment.export.entity.TopicTrendMention
import com.melritec.common.global.entity.StockDetail

/** A stock card's data: [counterId]'s quote and [targetId]'s calls on it. */
data class TopicStockUpdate(
    val targetType: String?,
    val targetId: String?,
    val counterId: String?,
    val stockDetail: StockDetail?,
    val priceLine: List<TopicPricePoint>?,
    val mention: TopicTrendMention?
)
