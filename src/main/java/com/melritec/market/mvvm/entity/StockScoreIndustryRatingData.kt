package com.melritec.market.mvvm.entity

/**
 * A stock's financial rating (the rating card): its scores, its place in its industry, the warning the server
 * raises on it (a "trap") and the report the rating rests on.
 */
class StockScoreIndustryRatingData {
    var stock_score: StockMultiScore? = null
    var industry_name: String? = null
    /** The stock's place by its overall score among the [industry_total] stocks of its industry. */
    var industry_rank: Int = 0
    var industry_total: Int = 0
    var trap_icon_url: String? = null
    var trap_desc: String? = null
    var report_period_txt: String? = null
    var rating_change_txt: String? = null
    var fiscal_year_txt: String? = null
    /** The industry's mean score per dimension, and the letters of its stocks' median and mean overall scores. */
    var industry_score: StockMultiScore? = null
    var industry_median_letter: String? = null
    var industry_mean_letter: String? = null
    var financial_info_url: String? = null

    val industryInfoNotNull: Boolean
        get() = !industry_name.isNullOrEmpty() && industry_rank > 0 && industry_total > 0

    /** "rank/total" in the industry, "--" without one. */
    val rankStr: String
        get() = if (industryInfoNotNull) "$industry_rank/$industry_total" else "--"
}

/** The overall letter, its change since the last rating (1 up, -1 down, 0 none) and the five dimensions' scores. */
class StockMultiScore {
    var multi_letter: String? = null
    var multi_score_change_v2: Int = 0
    var scores: List<StockScoreItem>? = null
}

/** One dimension of the rating: its code (1-5), name, score (0-100), letter and place in the industry. */
class StockScoreItem {
    var type: Int = 0
    var name: String? = null
    var score: Float = 0f
    var letter: String? = null
    var rank_txt: String? = null
}
