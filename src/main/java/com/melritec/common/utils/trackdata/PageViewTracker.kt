package com.melritec.common.utils.trackdata

/**
 * Page names of page-view tracking.
 */
object PageViewTracker {

    /** The tracked name of a page, as the page gives it. */
    @JvmStatic
    fun adaptPageName(name: String): String = name

    /** An event with its properties. */
    @JvmStatic
    fun trackEvent(event: String, props: Map<String, Any?>?) {
        com.melritec.common.tracker.LbTrackerManager.trackEvent(event, 0, null, props)
    }

    /** The page the user came from (ReferTracker). */
    @JvmStatic
    fun getReferPageName(): String? = ReferTracker.currentRefer()
}
