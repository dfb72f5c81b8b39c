package com.melritec.mdtrade.utils

import java.math.BigDecimal

/** Percent labels of the order page's ratio rows. */
object PercentFormatter {

    /** "50" -> "50%", "33.30" -> "33.3%"; text that is no number comes back as it is. */
    @JvmStatic
    fun format(percent: String?): String {
        val value = percent?.trim()?.toBigDecimalOrNull() ?: return percent ?: ""
        val plain = if (value.signum() == 0) "0" else value.stripTrailingZeros().toPlainString()
        return "$plain%"
    }
}
