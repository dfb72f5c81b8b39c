package com.melritec.market.mvvm.entity

import com.google.gson.annotations.SerializedName
import com.melritec.common.global.entity.StockKLine

/**
 * One tab of a stock page's statement card (income, balance sheet or cash flow; GET /v1/quote/financial/indicators):
 * its title ([tabTitle]), the card's [title], its accounts by period, whether they carry a growth row ([has_yoy]),
 * the report period types the statement has ([periods]: "af", "qf"...) and an [entry] under the table.
 */
class StockDetailFinancialData {
    @SerializedName("tab_title")
    var tabTitle: String? = null
    var title: String? = null
    var has_yoy: Boolean? = null
    /** The period type shown ("af", "qf"...). */
    var period: String? = null
    var periods: List<String>? = null
    var accounts: List<StockDetailFinancialAccount>? = null
    var entry: StockDetailFinancialEntry? = null
}

/** An account of a tab (revenue, total assets...): its values oldest first, its [tip] and its rank in its industry. */
class StockDetailFinancialAccount {
    var name: String? = null
    var tip: String? = null
    var industry_ranking: String? = null
    var ranking_code: String? = null
    var values: List<StockDetailFinancialValue>? = null
}

/** An account's value in one report: the [period]'s label, its end ([fp_end], seconds), the value and its growth. */
class StockDetailFinancialValue {
    var period: String? = null
    var fp_end: String? = null
    var value: String? = null
    @SerializedName("show_value")
    var showValue: String? = null
    @SerializedName("yoy")
    var yoYValue: String? = null
}

/** What the card shows under its table: a line of [tips] and links ([entries]). */
class StockDetailFinancialEntry {
    var tips: String? = null
    var entries: List<StockDetailFinancialLink>? = null
}

class StockDetailFinancialLink {
    var name: String? = null
    var url: String? = null
}

/** A stock's statements of every kind ("IS", "BS", "CF"), each a list of tabs, in one answer. */
class StockDetailFinancialTotal {
    var statements: Map<String, List<StockDetailFinancialData>>? = null
}

/** A stock's day bars, oldest first (GET /v1/quote/klines). */
class StockDetailFinancialKLines {
    var klines: List<StockKLine>? = null
}
