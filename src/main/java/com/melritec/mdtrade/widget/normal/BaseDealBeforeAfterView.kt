/*
 * Decides which trading sessions an order may use, and shows itself only when at least one session
 * option applies. refreshGtdRth recomputes the three support flags from the view model's order
 * stock info and deal info, then calls onGtdRthChange, which by default updates visibility. It
 * reruns on default fill, long-term change, deal type change and capital account switch.
 * getSupportSessions builds the candidate list from the flags and narrows it to the current order
 * type. getDefaultSessions picks a starting session code from that list or from the quote's trade
 * status.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.mdtrade.utils.SessionUtils

abstract class BaseDealBeforeAfterView constructor(
    context: Context,
    attrs: AttributeSet?,
) : DealStockBaseView(context, attrs) {

    /**
     * These flags are set only by refreshGtdRth and are read by the session list, the default
     * session and the visibility logic.
     */
    var isSupportRth = false
    var isSupportOverNight = false
    var isSupportOptionExtend = false

    /**
     * Checks in priority order. An option-extend trading status gives 4, then an overnight status
     * gives 3. Otherwise it returns the session type of the first supported session, or 0 when
     * that list is empty. Each status check applies only while its matching flag is set.
     */
    fun getDefaultSessions(): Int {
        val viewModel = iDealStockInterface.getDealViewModel()
        val baseQuoteDetail = viewModel?.getQuoteDetailLiveData()?.value
        return if (isSupportOptionExtend && DealCalcHelper.isOptionExtendTradeStatus(baseQuoteDetail?.getTrade_status())) {
            4
        } else if (isSupportOverNight && baseQuoteDetail?.isOverNightStatus() == true) {
            3
        } else {
            val sessions = getSupportSessions()
            if (sessions.isNotEmpty()) {
                SessionUtils.getSessionType(sessions[0])
            } else {
                0
            }
        }

    }

    open fun updateVis() {
        visibility = if (!isSupportOverNight && !isSupportRth && !isSupportOptionExtend) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun getSupportSessions(): MutableList<String> {
        val sessions = mutableListOf<String>()
        // Option extend takes precedence and replaces the RTH and overnight entries entirely.
        if (isSupportOptionExtend) {
            sessions.add(CommonConst.SESSION_RTH_ONLY)
            sessions.add(CommonConst.SESSION_ANY_TIME)
            sessions.add(CommonConst.SESSION_OPTION_EXTEND)
        } else {
            if (isSupportRth) {
                sessions.add(CommonConst.SESSION_RTH_ONLY)
                sessions.add(CommonConst.SESSION_ANY_TIME)
            }
            if (isSupportOverNight) {
                sessions.add(CommonConst.SESSION_OVERNIGHT)
            }
        }
        return if (iDealStockInterface != null) {
            val channelInfo = iDealStockInterface.getDealViewModel()?.getOrderStockInfoLiveData()?.value?.channel_infos
            val dealInfo = if (channelInfo != null) iDealStockInterface.getDealViewModel()?.getDealInfoBean() else null
            // Keep only the sessions the current order type supports
            val dealTypeSessions = if (dealInfo != null) channelInfo?.getOrderTypeSupportSessions(dealInfo.dealType) else null
            // Filtering keeps list order. Example: the RTH and overnight flags give [RTH_ONLY,
            // ANY_TIME, OVERNIGHT], and if the order type supports RTH_ONLY and OVERNIGHT, the
            // result is [RTH_ONLY, OVERNIGHT]. With no channel info or deal info, the unfiltered
            // list is returned.
            if (dealTypeSessions == null) {
                sessions
            } else {
                sessions.filter {
                    dealTypeSessions.contains(it)
                }.toMutableList()
            }
        } else {
            sessions
        }
    }

    override fun fillDefaultValue(dealFillOriginData: DealFillOriginData?) {
        super.fillDefaultValue(dealFillOriginData)
        refreshGtdRth()
    }

    override fun initViews() {
    }

    fun refreshGtdRth() {
        // Returns early, leaving the flags as they were, when deal info or order stock info is not
        // yet available.
        val bean = iDealStockInterface.getDealViewModel()?.getDealInfoBean() ?: return
        val data = iDealStockInterface.getDealViewModel()?.getOrderStockInfoLiveData()?.value ?: return
        isSupportRth = DealCalcHelper.isSupportRth(data, bean.dealType)
        // Overnight and option extend also require time_in_force 0, while RTH depends only on the
        // order type.
        isSupportOverNight = (DealCalcHelper.isSupportOverNight(data, bean.dealType) && bean.time_in_force == 0)
        isSupportOptionExtend = (DealCalcHelper.isSupportOptionExtend(data, bean.dealType) && bean.time_in_force == 0)
        onGtdRthChange()
    }

    open fun onGtdRthChange() {
        updateVis()
    }

    override fun onLongTermChange(newLongTermIndex: Int) {
        super.onLongTermChange(newLongTermIndex)
        refreshGtdRth()
    }

    override fun onDealTypeChange(isDealTypeChangeByDealSwitch: Boolean) {
        super.onDealTypeChange(isDealTypeChangeByDealSwitch)
        refreshGtdRth()
    }

    override fun switchCapitalAccount(account: CapitalAccountItem?) {
        super.switchCapitalAccount(account)
        refreshGtdRth()
    }
}
