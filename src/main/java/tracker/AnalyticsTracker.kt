package tracker

import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.track.PageTrackHelper

/** Page analytics: an event on a page, with properties; recorded through LbTrackerManager. */
object AnalyticsTracker {

    /** The page on screen now. */
    @JvmStatic
    fun currentPage(): String? = PageTrackHelper.pageName

    @JvmStatic
    fun logEvent(page: String?, event: String) = LbTrackerManager.trackEvent(page, 0, event)

    @JvmStatic
    fun logEventWithProps(page: String?, event: String, props: Map<String, Any?>) = LbTrackerManager.trackEvent(page, 0, event, props)

    /** The event with the page's default properties (none beyond the page). */
    @JvmStatic
    fun logEventWithDefaults(page: String?, event: String) = LbTrackerManager.trackEvent(page, 0, event, mapOf("page" to page))
}
