package com.melritec.mdtrade.utils

import appcontext.AppContextHolder
import com.melritec.trade.R

/** The order direction (orderAction: 1 buy; 2 and 5 sell) as the order page names it. */
object OrderActionUtils {
    @JvmStatic
    fun getActionText(orderAction: Int): String =
        AppContextHolder.getContext().getString(if (orderAction == 2 || orderAction == 5) R.string.market_sale_out else R.string.market_buy_in)
}
