package com.melritec.mdtrade.data.entity

/** One row of the order price popup: a price and how far it lies from the last price (0.01 = 1%). */
data class PricePercentItem(val price: String?, val percent: Float)
