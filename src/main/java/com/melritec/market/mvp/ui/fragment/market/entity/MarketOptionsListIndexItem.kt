package com.melritec.market.mvp.ui.fragment.market.entity

import java.io.Serializable

/**
 * A tab of the option lists (rankings of option contracts): its [key], the title [name], the indicator it ranks by
 * ([master_indicator]) and the order it starts in ([default_order], "desc" or "asc").
 */
class MarketOptionsListIndexItem(
    val key: String = "",
    val name: String? = null,
    val master_indicator: String? = null,
    val default_order: String? = null
) : Serializable {
    override fun toString() = "MarketOptionsListIndexItem(key=$key, name=$name)"
}
