package com.melritec.common.tracker

import com.melritec.core.uitls.LogUtils

/**
 * The app's analytics events: a page id, an element (module) number and an optional value and
 * parameters. There is no analytics service here, so each event is logged and kept in [recent].
 */
object LbTrackerManager {

    data class Event(val page: String?, val module: Int, val value: Any?, val params: Map<*, *>?)

    private const val KEEP = 100

    /** The latest events, oldest first. */
    @JvmStatic
    val recent: MutableList<Event> = mutableListOf()

    /** The member the events are told for (IpCheckUtil, after the region check). */
    @JvmStatic
    var user: String? = null
        private set

    @JvmStatic
    fun trackUser(context: android.content.Context?, name: String?, memberId: String) {
        user = memberId
    }

    private fun record(page: String?, module: Int, value: Any? = null, params: Map<*, *>? = null) {
        synchronized(recent) {
            recent.add(Event(page, module, value, params))
            if (recent.size > KEEP) recent.removeAt(0)
        }
        LogUtils.debug("LbTracker", page, module, value, params)
    }

    /** The member typed [value] into a page's field ([module]). */
    @JvmStatic
    fun trackInput(page: String?, module: Int, value: Any?) = record(page, module, value)

    @JvmStatic
    @JvmOverloads
    fun trackClick(page: String?, module: Int, value: Any? = null, params: Map<*, *>? = null) = record(page, module, value, params)

    /** The member dragged a row of a page's list ([module]). */
    @JvmStatic
    fun trackDrag(page: String?, module: Int) = record(page, module)

    @JvmStatic
    @JvmOverloads
    fun trackEvent(page: String?, module: Int, value: Any? = null, params: Map<*, *>? = null) = record(page, module, value, params)

    @JvmStatic
    @JvmOverloads
    fun track(page: String?, module: Int, value: Any? = null, params: Map<*, *>? = null) = record(page, module, value, params)

    @JvmStatic
    @JvmOverloads
    fun trackElementClick(page: String?, module: Int, value: Any? = null, params: Map<*, *>? = null) = record(page, module, value, params)

    @JvmStatic
    @JvmOverloads
    fun trackClickWithParams(page: String?, module: Int, value: Any? = null, params: Map<*, *>? = null) = record(page, module, value, params)

    /** A performance measure: recorded under "performance" with its type, object, message and extras. */
    @JvmStatic
    fun trackPerformance(data: com.melritec.libtrack.entity.PerFormanceTrackerData) =
        record("performance", 0, data.value, mapOf("type" to data.type, "object" to data.`object`, "msg" to data.msg) + (data.ext ?: emptyMap()))

    @JvmStatic
    fun trackClickWithValue(page: String?, module: Int, value: Any?) = record(page, module, value)

    @JvmStatic
    fun trackClickWithContent(page: String?, module: Int, content: Any?) = record(page, module, content)

    @JvmStatic
    fun trackClickWithLabel(page: String?, module: Int, label: Any?) = record(page, module, label)

    @JvmStatic
    fun trackSelectEvent(page: String?, module: Int, value: Any?) = record(page, module, value)

    @JvmStatic
    fun trackAction(page: String?, module: Int, value: Any?) = record(page, module, value)

    @JvmStatic
    @JvmOverloads
    fun trackPageStart(page: String?, source: String? = null) = record(page, 0, "start", source?.let { mapOf("source" to it) })

    @JvmStatic
    @JvmOverloads
    fun trackPageEnd(page: String?, source: String? = null) = record(page, 0, "end", source?.let { mapOf("source" to it) })

    @JvmStatic
    fun trackScroll(page: String?, module: Int) = record(page, module, "scroll")

    @JvmStatic
    fun trackElementClickWithExtra(page: String?, module: Int, label: String?, extra: Map<String, String>?) = record(page, module, label, extra)

    /** As trackEvent, the module number given as text. */
    @JvmStatic
    fun trackEvent(page: String?, module: String?, value: Any?) = record(page, module?.toIntOrNull() ?: 0, value)

    @JvmStatic
    fun track(page: String?, module: String?, value: Any?) = trackEvent(page, module, value)

    /** How a page load ended ([result] "1" loaded, "0" failed). */
    @JvmStatic
    fun trackLoadResult(page: String?, url: String?, result: String?) = record(page, 0, result, mapOf("url" to url))

    /** How long a page took to load ([millis] as text), under its load's [sessionId]. */
    @JvmStatic
    fun trackLoadTime(page: String?, sessionId: String?, url: String?, millis: String?, params: Map<*, *>?) =
        record(page, 0, millis, (params ?: emptyMap<Any?, Any?>()) + mapOf("session_id" to sessionId, "url" to url))

    /** An item of a page's module shown (a card come to the top). */
    fun trackExposure(page: String?, module: Int, value: Any?) = record(page, module, value)

    /** An item of a page's module swiped away. */
    fun trackSlide(page: String?, module: Int, value: Any?) = record(page, module, value)

    /** A click on a row named [name] (an indicator, a stock). */
    @JvmStatic
    fun trackClickWithName(page: String?, module: Int, name: String?) = record(page, module, name)
}
