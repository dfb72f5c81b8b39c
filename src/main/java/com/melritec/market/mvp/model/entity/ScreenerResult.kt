package com.melritec.market.mvp.model.entity

/** A page of the screener's stocks and how many meet the filters in all. */
class ScreenerResult(val total: Int = 0, val items: List<ScreenerResultItem>? = null)

/** A stock the screener found, with its value of each filtered indicator (in the filters' order). */
class ScreenerResultItem(val counter_id: String? = null, val name: String? = null, val indicators: List<ScreenerResultItemIndicator>? = null)

class ScreenerResultItemIndicator(val key: String? = null, val value: String? = null)
