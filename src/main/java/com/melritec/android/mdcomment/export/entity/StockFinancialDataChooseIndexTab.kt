package com.melritec.android.mdcomment.export.entity

/** A tab of the stock data picker: its kind and title. */
data class StockFinancialDataChooseIndexTab(
    val type: String,
    val text: String
)
