package com.melritec.market.mvp.ui.utils

import com.melritec.core.uitls.NumberUtils2
import kotlin.math.abs

/**
 * A list value in its column's format: "big" an amount with its unit (K, M, B), "percent" a fraction
 * as a percent, each "_signed" with "+" when above zero. Other formats, and text that is no number,
 * show the value as it is; no value shows "--".
 */
class ValueFormatter private constructor() {
    companion object {
        fun format(value: String?, format: String): String {
            if (value.isNullOrEmpty()) return "--"
            if (!NumberUtils2.isNumber(value)) return value
            val v = NumberUtils2.parseDouble(value)
            val text = when (format.removeSuffix("_signed")) {
                "big" -> NumberUtils2.formatAmount(abs(v))
                "percent" -> NumberUtils2.formatPercent(abs(v) * 100)
                else -> return value
            }
            return when {
                v < 0 -> "-$text"
                v > 0 && format.endsWith("_signed") -> "+$text"
                else -> text
            }
        }
    }

    /** A formatter for a list's rows; [format] does the work, so the context is not kept. */
    constructor(context: android.content.Context) : this()
}
