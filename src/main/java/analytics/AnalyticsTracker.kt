package analytics

import com.melritec.common.tracker.LbTrackerManager

/** Mine tab analytics: a section shown or hidden, a tap in an area; recorded through LbTrackerManager. */
object AnalyticsTracker {
    private const val PAGE = "lb_basic_mine_tab"

    @JvmStatic
    fun trackShow(area: String?) = LbTrackerManager.trackEvent(PAGE, 0, "show", mapOf("area" to area))

    @JvmStatic
    fun trackHide(area: String?) = LbTrackerManager.trackEvent(PAGE, 0, "hide", mapOf("area" to area))

    @JvmStatic
    fun trackClick(area: String?, element: String?) = LbTrackerManager.trackClick(PAGE, 0, element, mapOf("area" to area))

    @JvmStatic
    fun trackAreaClick(area: String?, element: String?) = trackClick(area, element)

    @JvmStatic
    fun trackFunctionClick(area: String?, url: String?, index: Int, id: String?) =
        LbTrackerManager.trackClick(PAGE, 0, url, mapOf("area" to area, "index" to index, "id" to id))

    /** A choice in the novice guide's [step]: [action] on the row at [position] (1-based, -1 for all) named [name]. */
    @JvmStatic
    fun trackGuide(step: String?, action: String?, position: Int, name: String?) =
        LbTrackerManager.trackEvent("lb_novice_guide", 0, action, mapOf("step" to step, "position" to position, "name" to name))
}
