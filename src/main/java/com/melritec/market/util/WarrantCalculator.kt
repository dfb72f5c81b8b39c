package com.melritec.market.util

/** Chart colour values: a picked colour kept in the form the indicator settings store (hex without '#', upper case). */
object WarrantCalculator {
    @JvmStatic
    fun convertColor(hex: String): String = hex.trim().removePrefix("#").uppercase()
}
