/*
 * Rebuilds its lines from one OptionStrategyLeg on each setData call: old lines are dropped, then
 * addLine appends a 15sp combination name and one 13sp line per leg, each at full width.
 */
package com.melritec.mdtrade.widget.order

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.trade.R

/**
 * An option strategy order as the order confirmation names it: the combination's name, then one
 * line per leg (its side, ratio and contract).
 */
class OptionLegTopInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(leg: OptionStrategyLeg?) {
        removeAllViews()
        // The views were already removed, so a null strategy leaves the view empty.
        leg ?: return
        addLine(leg.combine_name, 15f)
        leg.option_legs?.forEach {
            // Action 1 is read as buy; any other action reads as sell.
            val side = context.getString(if (it.action == 1) R.string.market_buy_in else R.string.market_sale_out)
            // A missing ratio prints as 1, e.g. the buy text, 1 ×, then the contract code.
            addLine("$side ${it.ratio ?: "1"} × ${QuoteUtils.getCode(it.counter_id)}", 13f)
        }
    }

    private fun addLine(text: String?, size: Float) {
        val line = TextView(context)
        line.text = text
        line.textSize = size
        addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
