package com.melritec.mdtrade.data.entity

/** One choice of the order page's position popup: its label (a ratio, or none), what it shows, and the quantity or amount it fills. */
data class WareHouseItem(val title: String, val text: String, val value: String = text)
