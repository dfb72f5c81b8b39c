/*
 * Holds the latest trade-screen state by implementing TradeViewListener: each callback overwrites
 * one field and nothing else, so readers poll current values instead of receiving events. The
 * account and trade services are fetched from ServiceRouter when the object is built.
 * switchCounterId only hides the trade board, so counterId changes only by direct assignment.
 */
package com.melritec.android.mdtrade.export.inter

import android.view.View
import entry.KlinePoint
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService

class LiveTradingDataBean : TradeViewListener {
    val accountService = ServiceRouter.instance.accountService()
    val tradeService = ServiceRouter.instance.tradeService()
    var counterId: String = ""
        /**
         * Renamed so this getter's JVM name does not clash with getCounterId() below; klineType
         * and tradeBoardVisibleStatus use the same rename.
         */
        @JvmName("counterIdValue") get
    var isUsBeforeAfterMinuteDialogShown = false

    fun isMinuteDialogShowing(): Boolean = isUsBeforeAfterMinuteDialogShown
    var usBeforeAfterBarVisibleStatus = View.GONE

    /** The panels read the values by their getters too (getUsBarVisibleStatus() is the US bar's). */
    fun getUsBarVisibleStatus(): Int = usBeforeAfterBarVisibleStatus
    fun getCounterId(): String = counterId
    fun getKlineType(): Int = klineType
    fun getTradeBoardVisibleStatus(): Int = tradeBoardVisibleStatus
    val defaultShowType = 1001
    /**
     * Starts equal to defaultShowType; only onShowTypeChange or direct assignment changes it.
     */
    var showType = 1001

    fun currentShowType(): Int = showType
    var klineType = 1
        @JvmName("klineTypeValue") get
    var tradeBoardVisibleStatus: Int = View.GONE
        @JvmName("tradeBoardVisibleStatusValue") get
    var drawerStatus = 0
    var isKlineHighlighted = false

    /** A point of the chart is highlighted (the header then follows the touch, not the pushes). */
    fun isHighlightEnabled(): Boolean = isKlineHighlighted


    override fun onKlineTypeChange(type: Int) {
        klineType = type
    }

    /**
     * Only the visibility is kept; direction and needAnim are dropped.
     */
    override fun onTradeBoardVisibleChange(visibleStatus: Int, direction: Int, needAnim: Boolean) {
        tradeBoardVisibleStatus = visibleStatus
    }

    /**
     * The counterId argument is not stored; a switch resets the board to GONE.
     */
    override fun switchCounterId(counterId: String?) {
        tradeBoardVisibleStatus = View.GONE
    }
    override fun onShowTypeChange(type: Int) {
        showType = type
    }

    override fun onDrawStatusChange(drawerStatus: Int) {
        this.drawerStatus = drawerStatus
    }

    /**
     * Neither point is stored; the flag stays true until onCancelKlineHighlight.
     */
    override fun onKlineHighlight(entry: KlinePoint?, preEntry: KlinePoint?) {
        isKlineHighlighted = true
    }

    override fun onCancelKlineHighlight() {
        isKlineHighlighted = false
    }

    override fun usBeforeAfterBarVisibleChange(visibleStatus: Int) {
        usBeforeAfterBarVisibleStatus = visibleStatus
    }

    override fun usBeforeAfterMinuteDialogShow(show: Boolean) {
        isUsBeforeAfterMinuteDialogShown = show
    }

    companion object {
        const val STATE_DISABLED = 0
        const val STATE_ENABLED = 1
        /**
         * dp2px(230) is evaluated once, when the companion is first loaded, and truncated to Int.
         */
        private val DEFAULT_HEIGHT = dp2px(230).toInt()

        fun getDefaultHeight(): Int {
            return DEFAULT_HEIGHT
        }
    }
}
