package com.melritec.market.mvp.model.entity

/** A group of unusual-move alert types (price moves, volume, orders ...), as the settings page lists them. */
class QuoteChangeCategory(val name: String? = null, val alert_types: MutableList<QuoteChangeConfig>? = null)

/** One alert type and whether the user gets it. */
class QuoteChangeConfig(val id: String? = null, val name: String? = null, var enabled: Boolean = false)
