package com.melritec.common.utils.track

import com.melritec.common.tracker.LbTrackerManager

/** Analytics of market and news elements. */
object NewsTrackReporter {

    /** A click on [element] of a market card doing [action], with the properties [params] adds. */
    @JvmStatic
    fun trackMarketElementClick(element: String, action: String, params: MutableMap<String, Any?>.() -> Unit) {
        val props = HashMap<String, Any?>().apply(params)
        props["action"] = action
        LbTrackerManager.trackClick(element, 0, action, props)
    }

    @JvmStatic
    fun trackClick(element: String?, action: String?) {
        LbTrackerManager.trackClick(element, 0, action)
    }

    /** A [module] [element] event of a [page] on [counterId] (e.g. "行情", "期权", "入口"). */
    @JvmStatic
    fun trackEvent(counterId: String?, page: String?, module: String?, element: String?) {
        LbTrackerManager.trackEvent(page, 0, element, mapOf("module" to module, "counter_id" to counterId))
    }

    /** [event] on [counterId] doing [action], with [params]. */
    @JvmStatic
    fun track(event: String?, action: String?, counterId: String?, params: Map<String, Any?>?) {
        LbTrackerManager.trackClick(event, 0, action, (params ?: emptyMap()) + ("counter_id" to counterId))
    }

    /** A click on a stock page's pinned news [targetId] of kind [action] (its title). */
    @JvmStatic
    fun reportNewsClick(action: String?, targetId: String?, stockName: String?, counterId: String?, trackingInfo: String?) =
        track("top_news_click", action, counterId, mapOf("target_id" to targetId, "stock_name" to stockName, "tracking_info" to trackingInfo))

    /** A stock page's pinned news [targetId] of kind [action] shown. */
    @JvmStatic
    fun reportNewsExpose(action: String?, targetId: String?, stockName: String?, counterId: String?, trackingInfo: String?) =
        track("top_news_expose", action, counterId, mapOf("target_id" to targetId, "stock_name" to stockName, "tracking_info" to trackingInfo))

    /** A click on [element] of a page's [module]; [value] and [extra] as the page gives them. */
    @JvmStatic
    fun trackModuleClick(module: String?, element: String?, value: String?, extra: String?) {
        LbTrackerManager.trackClick(module, 0, element, mapOf("value" to value, "extra" to extra))
    }

    /** The stock page's depth book: [action] on the stock [stockName] ([counterId]) of page template [tpl]. */
    private fun trackDepth(action: String, stockName: String?, counterId: String?, tpl: String?) {
        track("depth_book", action, counterId, mapOf("stock_name" to stockName, "tpl" to tpl))
    }

    @JvmStatic
    fun trackDepthLevel(stockName: String?, counterId: String?, tpl: String?) = trackDepth("level", stockName, counterId, tpl)

    @JvmStatic
    fun trackDepthDetails(stockName: String?, counterId: String?, tpl: String?) = trackDepth("details", stockName, counterId, tpl)

    @JvmStatic
    fun trackIntroClick(stockName: String?, counterId: String?, tpl: String?) = trackDepth("intro", stockName, counterId, tpl)

    @JvmStatic
    fun trackGradeClick(stockName: String?, counterId: String?, tpl: String?) = trackDepth("grade", stockName, counterId, tpl)

    @JvmStatic
    fun trackMoreClick(stockName: String?, counterId: String?, tpl: String?) = trackDepth("more", stockName, counterId, tpl)

    @JvmStatic
    fun trackDepthBookExposure(stockName: String?, counterId: String?, tpl: String?) = trackDepth("exposure", stockName, counterId, tpl)

    /** The stock page's parameter grid: its row-count button tapped on the stock [stockName] ([counterId]) of page template [tpl]. */
    @JvmStatic
    fun reportModeClick(stockName: String?, counterId: String?, tpl: String?) =
        track("stock_params", "mode", counterId, mapOf("stock_name" to stockName, "tpl" to tpl))

    /** A [type] item's [action] ("slide", "click") on [targetId]. */
    @JvmStatic
    fun trackEvent(type: String?, action: String?, targetId: String?) =
        track("${type}_$action", action, null, mapOf("target_id" to targetId))

    /** The stock page's parameter grid: its row count switched (tapped) on the stock [stockName] ([counterId]) of page template [tpl]. */
    @JvmStatic
    fun trackParamsToggle(stockName: String?, counterId: String?, tpl: String?) =
        track("stock_params", "toggle", counterId, mapOf("stock_name" to stockName, "tpl" to tpl))

    /** The stock page's parameter grid first shown, in its row [mode] ("一行盘口", "两行盘口", "多行盘口"). */
    @JvmStatic
    fun trackParamsExposure(mode: String?, stockName: String?, counterId: String?, tpl: String?) =
        track("stock_params", "exposure", counterId, mapOf("mode" to mode, "stock_name" to stockName, "tpl" to tpl))
}
