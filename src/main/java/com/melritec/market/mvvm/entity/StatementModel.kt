package com.melritec.market.mvvm.entity

/** One period of a financial statement, as a column of the statement table: its year and quarter (1..4). */
data class StatementModel(
    val ff_year: String? = null,
    val ff_period: String? = null
)
