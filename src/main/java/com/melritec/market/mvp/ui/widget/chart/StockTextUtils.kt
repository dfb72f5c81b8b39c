package com.melritec.market.mvp.ui.widget.chart

/** A price as the minute chart takes it: text (the server's), read as a number when drawn. */
class StockTextUtils(val price: String?) {
    /** The price as a number; null for no price or text that is no number. */
    fun value(): Float? = price?.trim()?.toFloatOrNull()
}
