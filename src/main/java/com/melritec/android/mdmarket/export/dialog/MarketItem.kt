package com.melritec.android.mdmarket.export.dialog

/** A market in MarketPopupWindow: its code, the name shown and whether it is the current one. */
data class MarketItem(val code: String?, val name: String?, val selected: Boolean)
