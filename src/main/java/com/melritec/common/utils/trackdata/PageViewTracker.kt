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

    /** A page was viewed: the event [event] with no properties. */
    @JvmStatic
    fun trackPageView(event: String) = trackEvent(event, null)

    /** The page the user came from (ReferTracker). */
    @JvmStatic
    fun getReferPageName(): String? = ReferTracker.currentRefer()

    /** The page the user is on (PageTrackHelper's). */
    @JvmStatic
    fun currentPageName(): String? = com.melritec.common.utils.track.PageTrackHelper.pageName

    /** A view of the page [pageName], shown by [className] (a page that came back into view). */
    @JvmStatic
    fun reportPageView(pageName: String, className: String) = trackEvent("page_view", mapOf("page" to pageName, "class" to className))

    private val starts = HashMap<String, Long>()

    /** A timed page event starts (e.g. the time on a page). */
    @JvmStatic
    fun trackStart(event: String) {
        starts[event] = System.currentTimeMillis()
    }

    /** The timed event ends: tracked with its duration (ms) and [props]. */
    @JvmStatic
    fun trackEnd(event: String, props: Map<String, Any?>?) {
        val start = starts.remove(event) ?: return
        trackEvent(event, (props ?: emptyMap()) + ("duration" to System.currentTimeMillis() - start))
    }

    /** [trackEvent] under the name the follow buttons use. */
    fun report(event: String, props: Map<String, Any?>?) = trackEvent(event, props)
}
