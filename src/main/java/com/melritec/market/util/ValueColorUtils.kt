package com.melritec.market.util

import android.widget.TextView

/** Colours a value's text by its sign: the user's rise colour above zero, fall colour below, flat at zero. */
object ValueColorUtils {
    @JvmStatic
    fun setValueColor(view: TextView, value: Float) = StockConnectUtils.setChangeColor(view, value)
}
