/*
 * Quantity input for the quick order screen that keeps all of DealQuantityInputView2's behaviour
 * but uses its own layout. After the parent's view setup it sets the title frame's visibility from
 * visibleTitleState: "0" visible, "1" invisible, otherwise gone, ignoring case.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.melritec.trade.R

/**
 **简版购买界面，数量输入框
 */

class DealQuickQtyInputView(context: Context, attributeSet: AttributeSet?) : DealQuantityInputView2(context, attributeSet) {
    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_quick_input_qty, this, true)
    }

    override fun initViews() {
        super.initViews()
        // The !! means the quick layout must contain fl_title, or view setup throws.
        findViewById<FrameLayout>(R.id.fl_title)!!.visibility = when {
            "0".equals(visibleTitleState, true) -> {
                View.VISIBLE
            }
            "1".equals(visibleTitleState, true) -> {
                View.INVISIBLE
            }
            else -> {
                View.GONE
            }
        }
    }
}
