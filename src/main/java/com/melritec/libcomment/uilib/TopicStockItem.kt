package com.melritec.libcomment.uilib

import com.melritec.android.mdcomment.export.entity.TopicPricePoint
import com.melritec.android.mdcomment.export.entity.TopicTrendPoint
import com.melritec.common.global.entity.StockDetail

/** A stock a post makes a call on ([stockTrend]: "1" up, "2" down), with its quote and the author's calls once fetched. */
class TopicStockItem(val counterId: String?, val stockTrend: String?) {
    var stockDetail: StockDetail? = null
    var priceLine: List<TopicPricePoint>? = null
    var trendPoints: List<TopicTrendPoint>? = null
    var mentionCount = 0

    /** The call the chart rings. */
    val klineType: String?
        get() = stockTrend
}
