package com.melritec.market.mvp.ui.utils

import com.melritec.market.config.MarketConfig3

/** The stock analysis page's follow bubble: shown once per stock (MarketConfig3 marks it shown). */
object FollowPopHelper {

    @JvmStatic
    fun shouldShowFollowPop(counterId: String?): Boolean = !counterId.isNullOrEmpty() && !MarketConfig3.isFollowPopShown(counterId)
}
