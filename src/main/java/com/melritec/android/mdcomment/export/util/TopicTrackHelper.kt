package com.melritec.android.mdcomment.export.util

import com.melritec.common.tracker.LbTrackerManager

/** Analytics of a post's topic tags: a tag shown or tapped, with the page it was on. */
object TopicTrackHelper {
    private const val PAGE = "community_topic_tag"

    @JvmStatic
    fun trackClick(id: String, title: String, page: String?) =
        LbTrackerManager.trackEvent(PAGE, 1, id, mapOf("title" to title, "page" to page))

    @JvmStatic
    fun trackView(id: String, title: String, page: String?) =
        LbTrackerManager.trackEvent(PAGE, 2, id, mapOf("title" to title, "page" to page))
}
