package com.melritec.libnews.uiLib

/** The colour of a price change: rise, fall, or flat for no change. */
class PriceColorHelper(private val fallColor: Int, private val riseColor: Int, private val flatColor: Int = android.graphics.Color.GRAY) {
    fun colorOf(changeRate: Double): Int = when {
        changeRate > 0 -> riseColor
        changeRate < 0 -> fallColor
        else -> flatColor
    }
}
