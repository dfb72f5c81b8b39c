package com.melritec.market.mvvm.entity

import com.melritec.market.mvp.model.entity.StockRecommendationEvaluateHistory

/** A rated stock: its name and counter. */
open class StockGradeItemBean(
    var name: String? = null,
    var counter_id: String? = null
)

/** A stock's latest rating ([evaluate]) and its place in its industry ([rankStr], "place/total"). */
class StockGradeRankLatest(
    var evaluate: StockRecommendationEvaluateHistory? = null,
    var rankStr: String? = null
)
