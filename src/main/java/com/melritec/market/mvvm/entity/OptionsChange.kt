package com.melritec.market.mvvm.entity

/**
 * One unusual option row of an underlying's day: a big order (time, price, volume in contracts, turnover, side) or a
 * contract whose volume is a multiple (volume_ratio) of its average; in the list of underlyings, an underlying (counter_id,
 * code) with the count of such rows on its latest day (date).
 */
data class OptionsChangeItem(
    val counter_id: String? = null, val name: String? = null, val time: String? = null, val price: String? = null,
    val volume: Long = 0, val turnover: String? = null, val side: String? = null, val avg_volume: Long = 0,
    val volume_ratio: String? = null, val open_interest: Long = 0, val code: String? = null, val date: String? = null,
    val count: Int = 0
)

/** A page of rows, whether more follow, and the day's last trade time ("yyyy-MM-dd HH:mm:ss"). */
data class OptionsChangePage(val list: List<OptionsChangeItem>? = null, val has_more: Boolean = false, val update_time: String? = null)
