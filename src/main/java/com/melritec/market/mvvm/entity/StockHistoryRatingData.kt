package com.melritec.market.mvvm.entity

/** A stock's overall rating by report, oldest first (the rating comparison page's history chart). */
class StockHistoryRatingData {
    var xvalues: List<StockHistoryRatingBean>? = null
}

/** The overall rating on one report: its period, score (0-100) and letter. */
class StockHistoryRatingBean {
    var period: String? = null
    var score: Float = 0f
    var letter: String? = null
}
