package com.melritec.market.mvvm.entity

/** A market's hot ETF on the global overview's market page: its quote now and its change today (0.0123: +1.23%). */
class GlobalHotETFData(
    val counter_id: String? = null,
    val name: String? = null,
    val last_done: String? = null,
    val change_rate: Double = 0.0
)
