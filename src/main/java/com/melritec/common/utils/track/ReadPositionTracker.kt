package com.melritec.common.utils.track

import com.melritec.common.tracker.LbTrackerManager

/**
 * The furthest place of a page that was read (e.g. "end of the post"), reported when the page goes.
 */
object ReadPositionTracker {
    private var pageName: String? = null
    private var position: String? = null

    @JvmStatic
    fun setPageName(name: String) {
        pageName = name
    }

    @JvmStatic
    fun setPosition(name: String) {
        position = name
    }

    /** Reports the position once, if one was reached. */
    @JvmStatic
    fun report() {
        position?.let { LbTrackerManager.trackEvent(pageName, 0, "read_position", mapOf("position" to it)) }
        position = null
    }
}
