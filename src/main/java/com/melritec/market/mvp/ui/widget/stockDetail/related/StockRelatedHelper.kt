package com.melritec.market.mvp.ui.widget.stockDetail.related

import android.content.Context
import android.widget.TextView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter

/** Texts of a stock header: the code with its market, the change rate in the rise/fall colour. */
object StockRelatedHelper {

    /** "AAPL.US". */
    @JvmStatic
    fun bindTags(context: Context, codeView: TextView, market: String, symbol: String) {
        codeView.text = if (market.isEmpty()) symbol else "$symbol.$market"
    }

    /** [rate] in percent (5.0 -> "+5.00%"), coloured by the user's rise/fall colours. */
    @JvmStatic
    fun bindChangeRate(context: Context, rateView: TextView, rate: Float) {
        rateView.text = QuoteUtils.formatChangeRate(rate / 100.0)
        val account = ServiceRouter.accountService()
        rateView.setTextColor(
            when {
                rate > 0 -> account.getRiseColor()
                rate < 0 -> account.getFallColor()
                else -> account.getFlatColor()
            }
        )
    }
}
