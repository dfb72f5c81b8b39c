package com.melritec.android.mdmarket.export.entity

/** One mark of a stock (e.g. margin, short selling) shown as an icon by StockFlagView, with its name and meaning. */
data class StockFlagEntity(val logo: String? = null, val name: String? = null, val desc: String? = null)
