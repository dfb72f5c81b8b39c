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

    /** A share panel showed [title]'s link. */
    @JvmStatic
    fun trackShareExposure(title: String?, id: String?, url: String?, type: String?, area: String?, sensors: String?) {
        LbTrackerManager.trackEvent("share", 1, title, mapOf("id" to id, "url" to url, "type" to type, "area" to area, "sensors" to sensors))
    }

    /** A share panel's [way] (WeChat, copy link, more...) was picked for [title]'s link. */
    @JvmStatic
    fun trackShareClick(title: String?, id: String?, url: String?, type: String?, area: String?, way: String?, sensors: String?) {
        LbTrackerManager.trackClick("share", 2, title, mapOf("id" to id, "url" to url, "type" to type, "area" to area, "way" to way, "sensors" to sensors))
    }
}
