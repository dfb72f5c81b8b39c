/*
 * Shows the option's stock name as a title only when the current counter id is an option, and
 * hides itself otherwise. The layout is inflated lazily on the first visible refresh, and every
 * hook reruns the same check.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.trade.R

class DealOptionInfoView(context: Context, attrs: AttributeSet?) : DealStockBaseView(context, attrs) {

    private var inflated = false
    private var titleView: TextView? = null

    /**
     * The flag is set before inflating, so later refreshes reuse the single inflated title instead
     * of adding the layout again.
     */
    private fun ensureTitleInflated() {
        if (inflated) return
        inflated = true
        LayoutInflater.from(context).inflate(R.layout.market_deal_option_info, this, true)
        titleView = findViewById(R.id.tv_deal_option_title)
    }

    private fun refreshOptionInfo() {
        if (QuoteUtils.isOption(iDealStockInterface.getCounterId())) {
            visibility = View.VISIBLE
            ensureTitleInflated()
            titleView?.text = iDealStockInterface?.getDealInfo()?.stockName
        } else {
            visibility = View.GONE
        }
    }

    override fun initViews() {
        refreshOptionInfo()
    }

    override fun onFetchOrderStockInfo() {
        refreshOptionInfo()
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        super.switchCounterId(counterId, stockName, direction)
        refreshOptionInfo()
    }
}
