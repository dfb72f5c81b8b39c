package com.melritec.android.mdcomment.export.event

/** The number of stocks of a container changed. */
class StockCountChangeEvent(private val count: Int) {
    fun count() = count
}
