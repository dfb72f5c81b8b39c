package com.melritec.market.mvp.model.entity.re

/** The listings of one company in several markets (the stock detail page's market switcher). */
class ReStockIndustry(val markets: List<StockIndustryMarket>? = null) {
    class StockIndustryMarket(val counter_id: String? = null, val name: String? = null)
}
