/*
 * Reports the stock detail page's module events. Every public method passes its arguments straight
 * to record, which sends them through LbTrackerManager.trackClick with the module as the event and
 * the element as the action, so all entry points produce the same event shape.
 */
package com.melritec.common.utils.track

import com.melritec.common.tracker.LbTrackerManager

/** Analytics of the stock detail page's modules: [className] the module, [eventName] the element, on [counterId]. */
object TrackUtils {

    /**
     * The map always carries the keys counter_id, value and value2, even when their values are
     * null. For example, trackFollow("list", "X", "700", true) sends action follow with value X
     * and value2 empty.
     */
    private fun record(className: String?, eventName: String?, counterId: String?, value: String?, value2: String?) {
        LbTrackerManager.trackClick(className, 0, eventName, mapOf("counter_id" to counterId, "value" to value, "value2" to value2))
    }

    @JvmStatic
    @JvmOverloads
    fun trackClick(className: String?, eventName: String?, counterId: String?, value: String? = "", value2: String? = "") =
        record(className, eventName, counterId, value, value2)

    @JvmStatic
    @JvmOverloads
    fun trackEvent(className: String?, eventName: String?, counterId: String?, value: String? = "", value2: String? = "") =
        record(className, eventName, counterId, value, value2)

    @JvmStatic
    @JvmOverloads
    fun track(className: String?, eventName: String?, counterId: String?, value: String? = "", value2: String? = "") =
        record(className, eventName, counterId, value, value2)

    /**
     * Takes the same arguments as trackClick but has no defaults, so callers must pass both
     * values.
     */
    @JvmStatic
    fun trackContentClick(className: String?, eventName: String?, counterId: String?, value: String?, value2: String?) =
        record(className, eventName, counterId, value, value2)

    @JvmStatic
    fun trackClickWithValue(className: String?, eventName: String?, counterId: String?, value: String?, value2: String?) =
        record(className, eventName, counterId, value, value2)

    /** A follow ([follow] true) or unfollow of [counterId] from [scene]. */
    @JvmStatic
    fun trackFollow(scene: String?, name: String?, counterId: String?, follow: Boolean) =
        record(scene, if (follow) "follow" else "unfollow", counterId, name, "")
}
