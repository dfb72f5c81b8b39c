package com.melritec.market.util

/** A picked colour as hex without '#', upper case (drawn through ColorUtils.toColorString). */
object WarrantCalculator {
    @JvmStatic
    fun convertColor(hex: String): String = hex.trim().removePrefix("#").uppercase()
}
