package com.melritec.market.mvp.model.entity

/** A page of the screener's stocks and how many meet the filters in all. */
class ScreenerResult(val total: Int = 0, val items: List<ScreenerResultItem>? = null)

/** A stock the screener found, with its value of each filtered indicator (in the filters' order). */
class ScreenerResultItem(@JvmField val counter_id: String? = null, val name: String? = null, @JvmField val indicators: List<ScreenerResultItemIndicator>? = null)

/** A stock's value of an indicator; name titles its column where a page takes its columns from the rows. */
class ScreenerResultItemIndicator(
    @JvmField val key: String? = null, val value: String? = null, @JvmField val name: String? = null,
    /** "%" for a percent value; field_name "text" for a value shown as it is. */
    val unit: String? = null, val field_name: String? = null
)
