package com.melritec.common.utils.track

import com.melritec.common.tracker.LbTrackerManager

/**
 * Analytics of article pages.
 */
object ArticleTracker {
    private const val PAGE = "article_detail"

    /** An article page opened. */
    @JvmStatic
    fun onPageCreate() {
        LbTrackerManager.trackPageStart(PAGE)
    }
}
