package com.melritec.market.mvvm.entity

/** A counter's places in its industry, one row per indicator, among the industry's [total] stocks (MarketApi3.industryRank). */
data class IndustryRank(
    val currency: String? = null,
    val total: Int? = null,
    val indicators: Array<IndustryRankItem>? = null
)

/**
 * One row of a ranking: an indicator's [code] and [name] with the counter's [value] and place ([ranking], 1 first);
 * a row of an industry's stock list names the stock by [counter_id].
 */
data class IndustryRankItem(
    val code: String? = null,
    val name: String? = null,
    val value: String? = null,
    val ranking: Int? = null,
    val counter_id: String? = null
)

/** An industry's stocks ranked by one indicator (MarketApi3.getIndustryIndicator), [total] of them. */
data class IndustryIndicatorList(
    val industry: IndustryName? = null,
    val indicator: IndustryIndicator? = null,
    val total: String? = null,
    val list: Array<IndustryRankItem>? = null
)

data class IndustryName(val name: String? = null)

/** The indicator over the industry: its sum and mean, and the asked counter's place. */
data class IndustryIndicator(
    val code: String? = null,
    val name: String? = null,
    val total: String? = null,
    val average: String? = null,
    val ranking: Int? = null,
    /** The industry's stocks by value band of the indicator, lowest band first. */
    val intervals: Array<IndustryIntervals>? = null
)
