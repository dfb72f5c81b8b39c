package com.melritec.common.kotlin.extends_

import com.melritec.core.uitls.NumberUtils2
import java.math.BigDecimal

/** The server's amount text as a number; zero when missing or not a number. */
fun toBigDecimalOrZero(value: Any?): BigDecimal =
    if (value != null && NumberUtils2.isNumber(value.toString().replace(",", ""))) BigDecimal(value.toString().replace(",", "")) else BigDecimal.ZERO

fun toDoubleOrDefault(value: Any?, default: Double = 0.0): Double =
    if (value != null && NumberUtils2.isNumber(value.toString().replace(",", ""))) value.toString().replace(",", "").toDouble() else default

/** This text as a number, or 0 when it is none (null, empty, "--"). */
fun String?.toFloatSafe(): Float = NumberUtils2.toFloatSafe(this)

/** The number written, 0 when it is none. */
fun String?.toFloatValue(): Float = NumberUtils2.toFloatSafe(this)

/** This text as a whole number, or 0 when it is none. */
fun String?.safeToInt(): Int = NumberUtils2.parseInt(this)

/** The text is a bare number (no grouping, sign or unit), so the page formats it itself. */

fun needsReformat(text: String): Boolean = !text.contains(",") && !text.startsWith("+") && NumberUtils2.isNumber(text)

/** The cost text is no number to show (e.g. a placeholder), so the numeric cost is shown instead. */
fun needsCostValue(text: String): Boolean = !NumberUtils2.isNumber(text.replace(",", ""))

/** The text as it is, or [placeholder]'s when it is missing or empty. */
fun String?.formatWith(placeholder: () -> String): String = if (isNullOrEmpty()) placeholder() else this

/** This text as a number, or [default] when it is none. */
fun String?.toDoubleOr(default: Double): Double = toDoubleOrDefault(this, default)

/** This text as a number, or 0 when it is none. */
fun String?.toDoubleValue(): Double = toDoubleOrDefault(this)

/** The text as a number, or 0 when it is none. */
fun parseDouble(value: Any?): Double = NumberUtils2.parseDouble(value)

/** A price as quotes show it: at least two decimals, more when it has them ("12.3" -> "12.30"). */
fun String.formatPrice(): String =
    com.melritec.common.quoteCenter.QuoteUtils.formatDecimal(this, maxOf(2, com.melritec.common.quoteCenter.QuoteUtils.getDecimalCount(this)))

/** This number text rounded half up to [scale] decimals ("12.345" -> "12.35" for 2); null when it is no number. */
fun String?.formatScale(scale: Int): String? =
    this?.replace(",", "")?.trim()?.toBigDecimalOrNull()?.setScale(scale, java.math.RoundingMode.HALF_UP)?.toPlainString()

/** This text as a number, or [default] when it is none (the receiver form of toDoubleOrDefault). */
fun String?.toDoubleOrDefault(default: Double = 0.0): Double = toDoubleOrDefault(this as Any?, default)
