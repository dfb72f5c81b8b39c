/*
 * Quick-order version of the quantity view that applies its own rounded background and 12dp/7dp
 * padding. It keeps the currency row's gravity in step with compact mode, recomputing it after
 * view setup and again after each stock-info fetch.
 */
package com.melritec.mdtrade.widget.quick

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.melritec.common.kotlin.extends_.dp
import com.melritec.mdtrade.widget.normal.DealQuantityEnableView
import com.melritec.trade.R

open class DealQuickQuantityEnableView(
    context: Context,
    attrs: AttributeSet?
) : DealQuantityEnableView(context, attrs) {

    override fun initViews() {
        setBackgroundResource(R.drawable.common_tag_bg_color_r6)
        setPaddingRelative(12.dp.toInt(), 7.dp.toInt(), 12.dp.toInt(), 7.dp.toInt())
        super.initViews()
        updateCurrencyGravity()
    }

    override fun onFetchOrderStockInfo() {
        super.onFetchOrderStockInfo()
        updateCurrencyGravity()
    }

    private fun updateCurrencyGravity() {
        iDealStockInterface?.apply {
            // Compact mode centres the currency row both ways; otherwise the row aligns to the
            // start. Nothing changes while iDealStockInterface is null.
            if (this.isCompactMode()) {
                ll_currency_buy.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            } else {
                ll_currency_buy.gravity = Gravity.START
            }
        }
    }

    /**
     * After the base handling, reopening the quick-deal fragment triggers a full refresh of this
     * view.
     */
    override fun reOpenQuickDealFragment() {
        super.reOpenQuickDealFragment()
        refreshAllViewImpl()
    }


}
