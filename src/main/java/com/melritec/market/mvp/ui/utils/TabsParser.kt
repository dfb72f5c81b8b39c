package com.melritec.market.mvp.ui.utils

/**
 * The detail page's "tabs" extra (tab keys, comma separated, e.g. "finance,wiki"): the tabs a link
 * asks to open, in its order; the page opens the first of them that the stock has.
 */
object TabsParser {

    fun parse(tabs: String?): List<String> =
        tabs?.split(',')?.map { it.trim().lowercase() }?.filter { it.isNotEmpty() } ?: emptyList()
}
