package com.melritec.libcomment.ui.view

import appcontext.AppContextHolder
import com.melritec.libcomment.R

/** The summary line of a member's calls on a stock. */
class TopicStockItemView {
    companion object {
        /** "[count] posts in [klinePeriod]" ("1M", "6M", else a year). */
        @JvmStatic
        fun formatSummary(klinePeriod: String?, count: Int): String {
            val context = AppContextHolder.getContext()
            val period = context.getString(when (klinePeriod) {
                "1M" -> R.string.topic_stock_period_1m
                "6M" -> R.string.topic_stock_period_6m
                else -> R.string.topic_stock_period_1y
            })
            return context.getString(R.string.topic_stock_summary, count, period)
        }
    }
}
