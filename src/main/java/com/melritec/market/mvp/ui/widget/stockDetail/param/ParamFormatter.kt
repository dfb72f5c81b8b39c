/*
 * Turns raw quote strings into display text for the stock-detail parameter grid. Each public
 * function forwards to one private helper. The helper returns the common placeholder when its
 * first input is null or empty; otherwise it computes with NumberUtils and chooses between a
 * string resource and formatted output.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import com.melritec.common.kotlin.extends_.stringRes as getString
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils

object ParamFormatter {

private val decimalFormat = NumberFormatUtils.getDecimalFormat(2)

fun formatChange(prevClose: String?, lastDone: String?) = formatDifference(prevClose, lastDone)

fun formatAmount(totalShares: String?, context: Context, lastDone: String?) = formatRatio(totalShares, context, lastDone)

fun formatPercent(dividendYield: String?) = appendPercent(dividendYield)

private fun formatDifference(prevClose: String?, lastDone: String?): String {
    if (prevClose.isNullOrEmpty()) {
        return getString(R.string.common_text_placeholder)
    }
    // This is a quotient, not a subtraction. For example, lastDone 11 over prevClose 10 gives 1.1,
    // which takes the last branch, while lastDone 0 gives 0.0 and shows the placeholder.
    val diff = NumberUtils.parseDouble(NumberUtils.divide(lastDone, prevClose))
    return when {
        diff < 0 -> getString(R.string.market_loss)
        diff == 0.0 -> getString(R.string.common_text_placeholder)
        else -> NumberFormatUtils.format(diff, decimalFormat)
    }
}

private fun formatRatio(amount: String?, context: Context, lastDone: String?): String {
    if (amount.isNullOrEmpty()) {
        return getString(R.string.common_text_placeholder)
    }
    // Only amount is checked above. For example, totalShares 1000 times lastDone 2.5 gives 2500.0,
    // which is passed to formatMoney as "2500.0".
    val ratio = NumberUtils.parseDouble(NumberUtils.multiply(lastDone, amount))
    return when {
        ratio <= 0 -> getString(R.string.common_text_placeholder)
        else -> StockDetailTextUtils.formatMoney(context, ratio.toString())
    }
}

private fun appendPercent(amount: String?): String {
    if (amount.isNullOrEmpty()) {
        return getString(R.string.common_text_placeholder)
    }
    return "$amount%"
}
}
