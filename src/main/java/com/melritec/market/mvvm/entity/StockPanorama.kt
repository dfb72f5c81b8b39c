package com.melritec.market.mvvm.entity

/**
 * A stock's panorama atop its overview (StockDetailDataViewModel.getPanorama): the company in a line ([logo]), its
 * summary labels by group ([tags]), the concepts it belongs to and the industry it belongs to.
 */
data class StockPanorama(
    val logo: CompanyOneWordData? = null,
    val tags: List<StockLabelChildData>? = null,
    val concepts: StockRelatedConceptList? = null,
    val belonged_industry: StockRelatedConcept? = null
)

/** One group of a stock's summary labels. */
data class StockLabelChildData(val labels: List<StockLabelBean>? = null)

/**
 * A concept or industry (its counter id, BK/<market>/<id>) a stock belongs to: its stocks ([stock_num]), how many of
 * them rise and fall today, and the stock's [rank] among them by market value (null when not given).
 */
data class StockRelatedConcept(
    val counter_id: String? = null,
    val name: String? = null,
    val rise_num: Int? = null,
    val fall_num: Int? = null,
    val rank: Int? = null,
    val stock_num: Int? = null
)

data class StockRelatedConceptList(val list: List<StockRelatedConcept>? = null)
