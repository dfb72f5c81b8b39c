package com.melritec.libcomment.ui.widget

/** Each count's share of the total in whole percents (all 0 when nobody voted), in the same order. */
internal fun List<Number>.toPercentages(): List<Int> {
    val total = sumOf { it.toDouble() }
    return map { if (total <= 0.0) 0 else Math.round(it.toDouble() * 100 / total).toInt() }
}
