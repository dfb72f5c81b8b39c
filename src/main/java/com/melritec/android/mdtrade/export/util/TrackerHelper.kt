package com.melritec.android.mdtrade.export.util

import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.uitls.LogUtils
import java.util.UUID

/**
 * The steps of one order on its way (page opened, order button tapped ...), under one trace id,
 * for the app's log.
 */
object TrackerHelper {
    private var traceId: String = UUID.randomUUID().toString()

    @JvmStatic
    fun getTraceId(): String = traceId

    @JvmStatic
    fun addStep(traceId: String?, step: String) {
        LogUtils.d("TrackerHelper", "$traceId: $step")
    }

    /** The trace is over (the page is drawn and filled): the next steps start a new one. */
    @JvmStatic
    fun finish(traceId: String?) {
        addStep(traceId, "finish")
        this.traceId = UUID.randomUUID().toString()
    }

    /** The page the trade panels log their clicks under: the order drawer. */
    @JvmStatic
    fun getCurrentPage(): String = "下单抽屉"

    /** A click on [page]'s element [item], in the app's click log. */
    @JvmStatic
    fun trackEvent(page: String?, item: String?) {
        LbTrackerManager.trackClick(page, 0, item)
    }

    /** The page the option panel logs its clicks under (the order drawer). */
    @JvmStatic
    fun pageName(): String = getCurrentPage()

    @JvmStatic
    fun trackClick(page: String?, item: String?) = trackEvent(page, item)
}
