package com.melritec.market.mvp.ui.fragment.market.entity

/** A contract of an option list: its id, name and the value of the list's indicator. */
class MarketOptionsListDetailItem(
    val counter_id: String? = null,
    val name: String? = null,
    val value: String? = null
)
