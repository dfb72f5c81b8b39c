package com.melritec.watchlist.utils

import android.content.Context
import android.text.TextUtils
import com.melritec.android.mdaccount.export.entity.WatchListHeaderData
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2
import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse
import lb.quote.gateway.OptionFieldsResponseOuterClass.OptionFieldsResponse

/** The text of a watchlist column from a quote; null when the quote has no value for it. */
object HeaderValueFormatter {
    /** A stock's column; [rate] is its change rate as a fraction. */
    @JvmStatic
    fun formatStockValue(context: Context, key: WatchListHeaderData, security: GetStocksFieldsResponse.Security?, rate: Double): String? {
        val field = security?.field ?: return null
        return value(key.key, field.lastDone, field.prevClose, rate)
    }

    /** An option's column. */
    @JvmStatic
    fun format(context: Context, key: WatchListHeaderData, security: OptionFieldsResponse.Security?): String? {
        val field = security?.field ?: return null
        return value(key.key, field.lastDone, field.prevClose, QuoteUtils.calcChangeRate(field.prevClose, field.lastDone, 6))
    }

    /** The column after the first one in tap mode: it shows the change. */
    @JvmStatic
    fun getMoreHeader(type: String) = WatchListHeaderData("more", type)

    private fun value(key: String, lastDone: String, prevClose: String, rate: Double): String? {
        if (TextUtils.isEmpty(lastDone)) return null
        return when (key) {
            "last_done" -> lastDone
            "change_rate", "more" -> if (TextUtils.isEmpty(prevClose)) null else QuoteUtils.formatChangeRate(rate)
            "change" -> if (TextUtils.isEmpty(prevClose)) null else QuoteUtils.formatChange(
                NumberUtils2.parseDouble(lastDone) - NumberUtils2.parseDouble(prevClose), QuoteUtils.getDecimalCount(lastDone))
            else -> null
        }
    }
}
