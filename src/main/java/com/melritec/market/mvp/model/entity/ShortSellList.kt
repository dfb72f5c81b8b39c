package com.melritec.market.mvp.model.entity

/** A page of short data; market_type: 0 none, 1 Nasdaq only, 2 NYSE only (the module's market tip). */
class ShortSellList(val items: List<ShortSellData>? = null, val market_type: Int = 0)
