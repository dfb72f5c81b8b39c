/*
 * Quick-order variant of the total-amount view with its own layout and less content than the base
 * view. The market-amount title appears only for options, the average cost appears only for
 * non-options outside compact mode, and the income tag is always hidden. Both title and cost
 * overrides do nothing while the interface or its counterId is missing.
 */
package com.melritec.mdtrade.widget.quick

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.mdtrade.widget.normal.DealTotalAmountVIew
import com.melritec.trade.R
import unnamed.visibleOrGone

/**
 * 功能: 快捷下单金额view
 */
class DealQuickTotalAmountView : DealTotalAmountVIew {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun getResourcesLayout(): Int {
        return R.layout.market_deal_quick_total_amount
    }

    override fun setTotalTitle() {
        val dealStockInterface = iDealStockInterface ?: return
        if (TextUtils.isEmpty(dealStockInterface.counterId)) return
        // Non-options hide tvMarketAmount; options fall back to the base title logic.
        if (!QuoteUtils.isOption(dealStockInterface.counterId)) {
            tvMarketAmount.visibleOrGone(false)
        } else {
            super.setTotalTitle()
        }
    }


    override fun setAvgCostText() {
        val dealStockInterface = iDealStockInterface ?: return
        if (TextUtils.isEmpty(dealStockInterface.counterId)) {
            return
        }
        // Hides the average cost for options or in compact mode; only a non-option in normal mode
        // uses the base text.
        if (QuoteUtils.isOption(dealStockInterface.counterId) || dealStockInterface.isCompactMode()) {
            tvAvgCost.visibleOrGone(false)
        } else {
            super.setAvgCostText()
        }
    }

    override fun setTagView() {
        tradeIvTagIncome.visibility = View.GONE
    }
}
