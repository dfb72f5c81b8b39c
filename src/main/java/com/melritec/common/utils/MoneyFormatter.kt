package com.melritec.common.utils

import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.NumberUtils2

/** Money as the holdings pages show it. */
object MoneyFormatter {

    /** "1,234,567.80". */
    @JvmStatic
    fun formatFull(value: String?): String = FormatUtils.formatAmount(value)

    /** With K/M/B units once past a thousand: "1.23M". */
    @JvmStatic
    fun formatAbbreviated(value: String?): String = NumberUtils2.formatAmount(value)

    /** An income with its sign: "+12.30", "-4.50", "0.00". */
    @JvmStatic
    fun formatIncome(value: Any?): String {
        val text = FormatUtils.formatAmount(value)
        return if (NumberUtils2.toDouble(value) > 0) "+$text" else text
    }
}
