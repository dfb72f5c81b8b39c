package com.melritec.common.utils.track

import com.melritec.common.tracker.LbTrackerManager

/**
 * The page and tab the user is on, added to the reports made there; a content page also names
 * its content, and [flush] reports the view of it.
 */
object PageTrackHelper {
    private var contentId: String? = null
    private var contentType: String? = null

    @JvmStatic
    fun setContentId(id: String?) {
        contentId = id
    }

    @JvmStatic
    fun setContentType(type: String?) {
        contentType = type
    }

    /** Reports the view of the page's content, then forgets the content. */
    @JvmStatic
    fun flush() {
        if (contentId != null) {
            LbTrackerManager.trackPageEnd(pageName, null)
            LbTrackerManager.trackEvent("content_view", 0, contentId, mapOf("page" to pageName, "type" to contentType))
        }
        contentId = null
        contentType = null
    }

    @JvmStatic
    var pageName: String? = null
        private set

    @JvmStatic
    var tab: String? = null
        private set

    @JvmStatic
    fun setPageName(name: String?) {
        pageName = name
    }

    @JvmStatic
    fun setTab(name: String?) {
        tab = name
    }

    @JvmStatic
    fun clear() {
        pageName = null
        tab = null
    }
}
