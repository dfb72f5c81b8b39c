package com.melritec.common.kotlin.extends_

import java.math.RoundingMode

/** A rate given as a fraction, in percent with two decimals ("0.2534" -> "25.34"); null when it is no number. */
fun String.toDisplayRate(): String? =
    replace(",", "").trim().toBigDecimalOrNull()?.movePointRight(2)?.setScale(2, RoundingMode.HALF_UP)?.toPlainString()

/** The same rate in percent as a bar's height ("0.2534" -> 25.34f); 0 when it is no number. */
fun String.toBarValue(): Float = toDisplayRate()?.toFloat() ?: 0f
