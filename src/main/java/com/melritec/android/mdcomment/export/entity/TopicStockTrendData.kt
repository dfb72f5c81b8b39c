package com.melritec.android.mdcomment.export.entity

import com.melritec.common.global.entity.User

/** The calls on a stock: posts that call it up (call) or down (put), and the members who took a stand. */
data class TopicStockTrendData(
    val call: Int = 0,
    val put: Int = 0,
    val stock_star_count: Int = 0,
    val profiles: List<User>? = null
)
