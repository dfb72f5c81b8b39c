package com.melritec.market.mvp.model

/**
 * A concept's or hot board's stocks by change (a page of them), with the extra tabs its drawer shows before news and
 * comments (ConstituentStockDrawerView).
 */
data class ConceptRanksModel(
    val addition_tabs: List<ConceptRanksTagModel>? = null,
    val stocks: List<ConceptRankStockModel>? = null
)
