package com.melritec.market.mvvm.entity

/** One operating statement of a company: its title, text and web page; latest marks the newest. */
data class StockOperatingStatementBean(
    val id: String? = null,
    val title: String? = null,
    val txt: String? = null,
    val web_url: String? = null,
    val latest: Boolean = false
)
