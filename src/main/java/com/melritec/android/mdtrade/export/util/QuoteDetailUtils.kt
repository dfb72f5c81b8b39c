package com.melritec.android.mdtrade.export.util

import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import lb.push.quote.gateway.OSLQuoteDetail

/** The trade pages' quote detail kept up to date by quote pushes. */
object QuoteDetailUtils {
    /** A push's last done onto [detail] (an empty one leaves it as it is). */
    @JvmStatic
    fun updateQuoteDetail(push: OSLQuoteDetail.QuoteDetail, detail: BaseQuoteDetail?) {
        if (detail != null && push.lastDone.isNotEmpty()) {
            detail.last_done = push.lastDone
        }
    }
}
