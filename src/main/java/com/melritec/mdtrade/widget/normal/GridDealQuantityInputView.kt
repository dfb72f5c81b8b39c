/*
 * Quantity input that inflates its own layout, attached to this view, and never shows the
 * max-can-buy tip.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.trade.R

class GridDealQuantityInputView constructor(
    context: Context, attrs: AttributeSet?
) : DealQuantityInputView2(context, attrs) {
    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_input_qty3, this, true)
    }

    /**
     * The empty body suppresses the parent's tip.
     */
    override fun showMaxCanBuyTip() {
    }

}
