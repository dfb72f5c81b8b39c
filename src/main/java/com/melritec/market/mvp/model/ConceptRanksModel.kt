package com.melritec.market.mvp.model

/**
 * A concept's or hot board's stocks by change (a page of them, of total), with the extra tabs its drawer shows before news and
 * comments (ConstituentStockDrawerView).
 */
data class ConceptRanksModel(
    val addition_tabs: List<ConceptRanksTagModel>? = null,
    val stocks: List<ConceptRankStockModel>? = null,
    val total: Int = 0
)
