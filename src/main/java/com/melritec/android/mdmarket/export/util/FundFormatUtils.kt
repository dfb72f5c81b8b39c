package com.melritec.android.mdmarket.export.util

import appcontext.AppContextHolder
import com.melritec.market.R

/** Texts of fund figures. */
object FundFormatUtils {

    /**
     * The period a fund's earning rate covers, from the server's code ("1M", "6M", "1Y", "YTD"), as
     * "1 year"; [upperCase] writes it in capitals. Another code is shown as it is, none as "".
     */
    @JvmStatic
    fun formatTimeInterval(interval: String?, upperCase: Boolean): String {
        val context = AppContextHolder.getContext()
        val text = when (interval?.uppercase()) {
            null, "" -> ""
            "1M" -> context.getString(R.string.topic_stock_period_1m)
            "6M" -> context.getString(R.string.topic_stock_period_6m)
            "1Y" -> context.getString(R.string.topic_stock_period_1y)
            "YTD" -> context.getString(R.string.stock_group_share_year_to_now)
            else -> interval
        }
        return if (upperCase) text.uppercase() else text
    }
}
