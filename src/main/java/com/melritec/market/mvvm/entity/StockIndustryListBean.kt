package com.melritec.market.mvvm.entity

/** Another rated stock of a stock's industry, to compare the two ratings. */
class StockIndustryListBean {
    var counter_id: String? = null
    var name: String? = null
    var multi_scores: StockMultiScore? = null
}

/** The rated stocks of an industry. */
class StockIndustryStocks {
    var list: List<StockIndustryListBean>? = null
}

/** A row of the industry figures: its title and value. */
class StockIndustryCommonBean(val title: String?, val value: String?)
