package com.melritec.android.mdcomment.export.entity

import com.melritec.common.global.entity.Stock

/** A stock a topic talks about, with the author's call on it (trend: 1 up, 2 down). */
data class TopicStockTrend(
    val counter_id: String? = null,
    val name: String? = null,
    val trend: Int = 0
) : java.io.Serializable {
    fun toStock(): Stock = Stock().also {
        it.counter_id = counter_id
        it.name = name
        it.trend = trend.toString()
    }
}
