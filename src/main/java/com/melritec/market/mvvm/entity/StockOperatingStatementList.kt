package com.melritec.market.mvvm.entity

/** A company's operating statements, newest first, and how many it has in all. */
data class StockOperatingStatementList(
    val list: List<StockOperatingStatementBean>? = null,
    val total: Int = 0
)
