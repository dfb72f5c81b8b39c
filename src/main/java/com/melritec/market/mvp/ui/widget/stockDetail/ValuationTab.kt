package com.melritec.market.mvp.ui.widget.stockDetail

import appcontext.AppContextHolder
import com.melritec.market.R

/** A measure tab of the new valuation card: its title, its key (as the server's ai_info names it) and its type. */
class ValuationTab(private val label: String, private val key: String, private val type: Int) {

    fun label(): String = label

    fun type(): Int = type

    companion object {
        /** P/E, P/B, P/S and dividend yield: types 1, 2, 3 and 5. */
        fun all(): List<ValuationTab> = listOf(
            ValuationTab(AppContextHolder.get().getString(R.string.market_stock_pe_ratio), "pe", 1),
            ValuationTab(AppContextHolder.get().getString(R.string.market_stock_pb), "pb", 2),
            ValuationTab(AppContextHolder.get().getString(R.string.market_stock_ps), "ps", 3),
            ValuationTab(AppContextHolder.get().getString(R.string.market_stock_dvd_yld), "dvd_yld", 5)
        )

        fun titles(tabs: List<ValuationTab>): Array<String> = tabs.map { it.label }.toTypedArray()

        /** The type of the measure [indicator] names (null for none). */
        fun typeFor(indicator: String?): Int? = all().firstOrNull { it.key == indicator }?.type
    }
}
