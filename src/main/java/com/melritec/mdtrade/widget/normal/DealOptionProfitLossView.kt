/*
 * Shows an option's maximum profit, maximum loss and a point value, inflating its layout only the
 * first time the view is found shown. Updates from the deal view model's option profit/loss
 * LiveData are ignored while the view is hidden, so the inflation step reads the latest stored
 * value itself to catch up once the text views exist. Profit text takes the account's rise color
 * and loss text its fall color.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.entity.OptionProfitLoss
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.router.ServiceRouter
import com.melritec.trade.R

class DealOptionProfitLossView(
    context: Context, attrs: AttributeSet?
) : TradeOptionProfitLossBaseView(context, attrs) {
    private var maxProfitView: TextView? = null
    private var maxLossView: TextView? = null
    private var pointView: TextView? = null
    /**
     * Set before inflating, so the layout is added to this view a single time no matter how often
     * updateVisibility runs.
     */
    private var isInflated: Boolean = false

    override fun initViews() {

    }

    override fun initViewModelObserver(
        stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner
    ) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        stockDealViewModel?.getOptionProfitLoss()?.observe(lifecycleOwner) { profitLoss: OptionProfitLoss? ->
            if (!isShown) return@observe
            bindProfitLoss(profitLoss!!)
        }
    }

    /**
     * The text views stay null until inflateOnce runs, so the safe calls make binding a no-op
     * before the first time the view is shown.
     */
    private fun bindProfitLoss(profitLoss: OptionProfitLoss) {
        maxProfitView?.text = profitLoss.showMaxProfitStr
        maxLossView?.text = profitLoss.showMaxLossStr
        pointView?.text = profitLoss.profitLossPointPointPart
    }

    override fun updateVisibility() {
        super.updateVisibility()
        if (isShown) {
            inflateOnce()
        }
    }

    private fun inflateOnce() {
        if (!isInflated) {
            isInflated = true
            LayoutInflater.from(context)
                .inflate(R.layout.market_deal_option_profit_loss, this, true)
            maxProfitView = findViewById(R.id.tv_max_profit)
            maxLossView = findViewById(R.id.tv_max_loss)
            pointView = findViewById(R.id.tv_point)
            val accountService = ServiceRouter.accountService()
            maxProfitView?.setTextColor(accountService.getRiseColor())
            maxLossView?.setTextColor(accountService.getFallColor())

            // Values that arrived while the view was hidden were dropped by the observer, so the
            // current LiveData value is bound right after the views are found; nothing is bound if
            // none exists yet.
            val profitLoss = iDealStockInterface.getDealViewModel()?.getOptionProfitLoss()?.value
            if (profitLoss != null) bindProfitLoss(profitLoss)
        }
    }
}
