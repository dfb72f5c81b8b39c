package com.melritec.common.utils.track

import com.melritec.common.tracker.LbTrackerManager

/**
 * Analytics of article pages.
 */
object ArticleTracker {
    private const val PAGE = "article_detail"

    /** An article page opened. */
    @JvmStatic
    fun onPageCreate() {
        LbTrackerManager.trackPageStart(PAGE)
    }

    /** A share panel showed [title]'s link. */
    @JvmStatic
    fun trackShareExposure(title: String?, id: String?, url: String?, type: String?, area: String?, sensors: String?) {
        LbTrackerManager.trackEvent("share", 1, title, mapOf("id" to id, "url" to url, "type" to type, "area" to area, "sensors" to sensors))
    }

    /** A share panel's [way] (WeChat, copy link, more...) was picked for [title]'s link. */
    @JvmStatic
    fun trackShareClick(title: String?, id: String?, url: String?, type: String?, area: String?, way: String?, sensors: String?) {
        LbTrackerManager.trackClick("share", 2, title, mapOf("id" to id, "url" to url, "type" to type, "area" to area, "way" to way, "sensors" to sensors))
    }

    private var readStart = 0L

    /** An article started being read (the read time counts from here). */
    @JvmStatic
    fun startRead() {
        readStart = System.currentTimeMillis()
    }

    /** [action] (bookmark, share...) on article [id]. */
    @JvmStatic
    fun trackAction(id: String?, title: String?, action: String?) {
        LbTrackerManager.trackClick(PAGE, 3, action, mapOf("id" to id, "title" to title))
    }

    /** How far ([progress], screens) article [id] was read; [duration] 0 = since startRead. */
    @JvmStatic
    fun trackRead(title: String?, id: String?, kind: String?, progress: Float, source: String?, url: String?,
                  duration: Long, outLink: Boolean, refer: String?) {
        val millis = if (duration > 0 || readStart == 0L) duration else System.currentTimeMillis() - readStart
        LbTrackerManager.trackEvent(PAGE, 4, title, mapOf("id" to id, "kind" to kind, "progress" to progress, "source" to source,
            "url" to url, "duration" to millis, "out_link" to outLink, "refer" to refer))
    }

    /** Article [id] was read behind a risk notice (no content shown). */
    @JvmStatic
    fun trackRiskRead(id: String?, sourceUrl: String?, refer: String?) {
        LbTrackerManager.trackEvent(PAGE, 5, id, mapOf("source_url" to sourceUrl, "refer" to refer))
    }

    /** Article (or course) [id] of [type] was opened from the list [source]. */
    @JvmStatic
    fun trackClick(id: String?, type: String?, source: String?) {
        LbTrackerManager.trackClick(PAGE, 2, id, mapOf("type" to type, "source" to source))
    }

    /** Article [id] of [type] shown in the list [source]; [title] and [extra] as the caller has them. */
    @JvmStatic
    fun trackExposure(id: String?, type: String?, source: String?, title: String?, extra: String?) {
        LbTrackerManager.trackEvent(PAGE, 3, id, mapOf("type" to type, "source" to source, "title" to title, "extra" to extra))
    }

    private var pageStart = 0L

    /** A list page of articles or lives came into view (its stay counts from here). */
    @JvmStatic
    fun pageShow() {
        pageStart = System.currentTimeMillis()
    }

    /** The list page of [column] left view: how long it was seen. */
    @JvmStatic
    fun pageHide(column: String?) {
        LbTrackerManager.trackEvent("page_stay", 1, column, mapOf("duration" to System.currentTimeMillis() - pageStart))
    }

    /** A row of [area] on an article page (recommended reading, related stocks) was tapped: [id], [title]. */
    @JvmStatic
    fun trackContentClick(id: String?, title: String?, area: String?) {
        LbTrackerManager.trackClick(PAGE, 4, area, mapOf("id" to id, "title" to title))
    }

    /** The [position]th recommended [kind] (a stock of [market]: [id]) under article [newsId] was tapped. */
    @JvmStatic
    fun trackRecommendClick(kind: String?, position: Int, market: String?, id: String?, newsId: String?) {
        LbTrackerManager.trackClick(PAGE, 6, id, mapOf("kind" to kind, "position" to position, "market" to market, "news_id" to newsId))
    }

    /** The page being viewed, as PageTracker has it (null when none says). */
    @JvmStatic
    fun currentPageName(): String? = PageTracker.pageName

    /** Article [id] tapped in [module] of [page] at [position] (-1: none), from [source]; pinned by [pinFrom] when [pin]. */
    @JvmStatic
    fun trackArticleClick(id: String?, module: String?, page: String?, position: Int, algoId: String?, source: String?,
                          pin: Boolean, pinFrom: String?, trackingInfo: String?) {
        LbTrackerManager.trackClick(PAGE, 7, id, mapOf("module" to module, "page" to page, "position" to position, "algo_id" to algoId,
            "source" to source, "pin" to pin, "pin_from" to pinFrom, "tracking_info" to trackingInfo))
    }

    /** Content [id] about stock [counterId] of [type] tapped: the [action] taken, from [source]. */
    @JvmStatic
    fun trackClick(id: String?, counterId: String?, type: String?, action: String?, source: String?) {
        LbTrackerManager.trackClick(PAGE, 2, id, mapOf("counter_id" to counterId, "type" to type, "action" to action, "source" to source))
    }
}
