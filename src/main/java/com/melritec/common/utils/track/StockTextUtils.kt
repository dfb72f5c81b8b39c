package com.melritec.common.utils.track

import com.melritec.common.tracker.LbTrackerManager

/**
 * The 7x24 flash news' filter ("important" or all) and market choices, tracked once each while the
 * page shows: a choice is sent when it differs from the one sent last; [reset] (the page hides)
 * forgets them, so the page's next showing sends both again.
 */
object StockTextUtils {
    private const val PAGE = "lb_news_flash_list"
    private const val MODULE_FILTER = 1
    private const val MODULE_MARKET = 2

    private var filter: String? = null
    private var market: String? = null

    @JvmStatic
    fun trackFilter(value: String?) {
        if (value == null || value == filter) return
        filter = value
        LbTrackerManager.trackSelectEvent(PAGE, MODULE_FILTER, value)
    }

    @JvmStatic
    fun trackMarket(value: String?) {
        if (value == null || value == market) return
        market = value
        LbTrackerManager.trackSelectEvent(PAGE, MODULE_MARKET, value)
    }

    @JvmStatic
    fun reset() {
        filter = null
        market = null
    }
}
