package com.melritec.market.mvp.model.entity

/** One group of the screener's indicators (valuation, dividends ...). */
class FilterIndicatorGroup(val name: String? = null, val indicators: List<FilterIndicator>? = null, val group_type: String? = null)
