package com.melritec.market.mvp.ui.utils

/** Tracked page names of the stock detail tabs and their pages ("lb_stock_quote", "lb_stock_wiki" ...). */
object StockTrackUtils {
    @JvmStatic
    fun getStockTabPageName(tab: String): String = "lb_stock_$tab"
}
