package com.melritec.market.mvp.ui.utils

/** The names the stock page's tabs go by as the source of what they open: tab "quote" is "stock_detail_quote". */
object PageNameHelper {
    @JvmStatic
    fun getPageName(tab: String?): String = "stock_detail_" + tab.orEmpty()
}
