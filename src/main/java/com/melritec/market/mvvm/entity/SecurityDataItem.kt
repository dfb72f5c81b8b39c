package com.melritec.market.mvvm.entity

/** The points of some counters of the Stock Connect capital chart, in the order they were asked for. */
class SecurityData(val security_data: List<SecurityDataItem> = emptyList())

/** One counter's points (oldest first) and, for an index, its close before the first point. */
class SecurityDataItem(
    val counter_id: String = "",
    val pre_close: Float? = null,
    val value: List<SecurityValue> = emptyList()
)

/** A value at a time (seconds). */
class SecurityValue(val value: Float = 0f, val timestamp: Long = 0L)
