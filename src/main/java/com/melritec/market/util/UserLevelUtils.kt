package com.melritec.market.util

import com.melritec.market.R

/** Colours of the member's risk levels (1 lowest to 5 highest), as the fund page writes them. */
object UserLevelUtils {

    /** Levels 1-2 low, 3 medium, 4-5 high; another level (none assessed) the plain text colour. */
    @JvmStatic
    fun getLevelColorRes(level: Int): Int = when (level) {
        1, 2 -> R.color.market_risk_level_low
        3 -> R.color.market_risk_level_medium
        4, 5 -> R.color.market_risk_level_high
        else -> R.color.text_color_1
    }
}
