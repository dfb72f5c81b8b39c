package com.melritec.market.mvvm.entity

/** The tabs of a stock's analysis page (StockAnalysisContainerActivity) the server offers for it, in their order. */
class AnalysisContainerEntity {
    var tabs: List<Tab>? = null

    /** A tab: its name (e.g. "tab_finance") and its extra value (e.g. a page url). */
    class Tab {
        var name: String? = null
        var extra: String? = null
    }
}
