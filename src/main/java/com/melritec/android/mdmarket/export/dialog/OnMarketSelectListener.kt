package com.melritec.android.mdmarket.export.dialog

/** A market of MarketPopupWindow picked: its position in the list given to setData. */
interface OnMarketSelectListener {
    fun onSelect(pos: Int)
}
