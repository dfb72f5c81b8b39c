package com.melritec.android.mdcomment.export.util

import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.common.tracker.LbTrackerManager

/** Analytics of hashtags (containers): shown and tapped, on which page and in which module. */
object ContainerTrackHelper {

    @JvmStatic
    fun trackExposure(container: Container, page: String, module: String) =
        LbTrackerManager.trackEvent(page, 0, container.id, mapOf("module" to module, "action" to "show"))

    @JvmStatic
    fun trackClick(container: Container, page: String, module: String) =
        LbTrackerManager.trackClick(page, 0, container.id, mapOf("module" to module))
}
