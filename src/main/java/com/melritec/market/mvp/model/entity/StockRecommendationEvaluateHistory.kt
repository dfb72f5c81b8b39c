package com.melritec.market.mvp.model.entity

import com.melritec.market.mvvm.entity.StockGradeItemBean

/** The latest rating of a stock, as its rank answer carries it. */
class StockRecommendationEvaluateHistory : StockGradeItemBean()
