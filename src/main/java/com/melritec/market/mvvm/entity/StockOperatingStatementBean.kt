package com.melritec.market.mvvm.entity

/** One operating statement of a company: its title, text and web page; latest marks the newest. */
data class StockOperatingStatementBean(
    val id: String? = null,
    val title: String? = null,
    val txt: String? = null,
    val web_url: String? = null,
    val latest: Boolean = false,
    val keywords: List<String>? = null,
    val financial: StockOperatingStatementFinancial? = null
)

/** The figures a statement reports, in [currency]: each with its change on the year before. */
data class StockOperatingStatementFinancial(
    val currency: String? = null,
    val items: List<StockOperatingStatementFinancialItem>? = null
)

/** One reported figure: its name, its value and its change on the year before (a percent text). */
data class StockOperatingStatementFinancialItem(
    val name: String? = null,
    val value: String? = null,
    val yoy: String? = null
)
