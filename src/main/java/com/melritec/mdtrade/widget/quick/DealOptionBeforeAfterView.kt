/*
 * A toggle row for option orders that switches between CommonConst.RTH_ONLY and RTH_EXTENDED and
 * writes the choice into the shared deal info as force_only_rth. The parent drives it through
 * updateVis, which shows the row only when isSupportOptionExtend holds, and fillDefaultValue,
 * which seeds the toggle from prefilled order data; a click on the row flips isOverNightOpen.
 * applyOpenState is the one place that updates the icon, the two texts and the deal field
 * together, so they stay consistent. The first time the row is eligible, it also schedules a
 * one-time guide pointing at the switch.
 */
package com.melritec.mdtrade.widget.quick

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.mdtrade.widget.normal.BaseDealBeforeAfterView
import com.melritec.mdtrade.widget.normal.OptionSwitchHelper
import com.melritec.trade.R
import guide.NightGuideManager

class DealOptionBeforeAfterView : BaseDealBeforeAfterView {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {

        LayoutInflater.from(context)
            .inflate(R.layout.deal_layout_option_before_after_view, this, true)
        // Starts hidden until updateVis confirms that extended trading is supported.
        visibility = View.GONE
        setOnClickListener {
            applyOpenState(!isOverNightOpen)
        }
    }

    val iv_option_before_switch: ImageView by bindView(R.id.iv_option_before_switch)
    val tv_option_before_title: TextView by bindView(R.id.tv_option_before_title)
    val tv_option_before_content: TextView by bindView(R.id.tv_option_before_content)
    /**
     * Reset to false whenever updateVis hides the row, so the toggle comes back closed after being
     * hidden.
     */
    var isOverNightOpen = false

    // 是否设置第一次显示夜盘引导页
    fun tryShowOptionNightGuide() {
        // 期权 show night guide 下单页, 且在tab展示情况下 弹 开启提示
        if (visibility != View.VISIBLE || !(iDealStockInterface?.getTertiaryDrawerLayout()?.isOpen() == true) || iDealStockInterface?.isGuideBlocked() == true || (NightGuideManager.hasShownNightGuide() || !NightGuideManager.needShowOptionNightGuide())) {
            // 不在期权 交易页, 不展示
            return
        }

        // Clears the flag before the delayed show, so calls during the 500ms delay do not schedule
        // a second guide.
        NightGuideManager.setNeedShowOptionNightGuide(false)
        postDelayed({
            showNightGuide()
        }, 500)
    }

    override fun updateVis() {
        visibility = if (isSupportOptionExtend) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Runs after visibility is set, because tryShowOptionNightGuide returns early unless the
        // row is visible.
        tryShowOptionNightGuide()
        // A hidden row is forced closed, which also makes applyOpenState write null to
        // force_only_rth.
        if (visibility != View.VISIBLE) {
            applyOpenState(false)
        } else {
            applyOpenState(isOverNightOpen)
        }
    }

    private fun showNightGuide() {
        OptionSwitchHelper.show(iDealStockInterface.getFragmentActivity(), iv_option_before_switch) { }
    }

    private fun applyOpenState(isOpen: Boolean) {
        isOverNightOpen = isOpen
        if (isOverNightOpen) {
            iv_option_before_switch.setImageResource(R.mipmap.option_before_switch_on)
        } else {
            iv_option_before_switch.setImageResource(R.mipmap.option_before_switch_off)
        }
        if (isOverNightOpen) {
            tv_option_before_title.visibility = View.VISIBLE
            tv_option_before_content.visibility = View.VISIBLE
        } else {
            tv_option_before_title.visibility = View.GONE
            tv_option_before_content.visibility = View.GONE
        }
        // There are three results. Open gives CommonConst.RTH_EXTENDED, visible but closed gives
        // CommonConst.RTH_ONLY, and hidden gives null.
        iDealStockInterface.getDealInfo().force_only_rth = if (isOverNightOpen) {
            CommonConst.RTH_EXTENDED
        } else if (visibility == View.VISIBLE) {
            CommonConst.RTH_ONLY
        } else {
            null
        }
    }

    override fun fillDefaultValue(dealOrderBean: DealFillOriginData?) {
        super.fillDefaultValue(dealOrderBean)
        // With no prefilled value, the toggle opens only when getDefaultSessions() returns 4.
        // Otherwise it opens only for a prefilled RTH_EXTENDED, so RTH_ONLY or any other string
        // leaves it closed.
        if (TextUtils.isEmpty(dealOrderBean?.forceOnlyRth)) {
            applyOpenState(getDefaultSessions() == 4)
        } else {
            applyOpenState(dealOrderBean?.forceOnlyRth == CommonConst.RTH_EXTENDED)
        }
    }

    /**
     * Returns null whenever the row is hidden, whatever the deal info holds.
     */
    fun getForceOnlyRth(): String? {
        if (visibility != View.VISIBLE) return null
        return iDealStockInterface.getDealInfo().force_only_rth
    }
}
