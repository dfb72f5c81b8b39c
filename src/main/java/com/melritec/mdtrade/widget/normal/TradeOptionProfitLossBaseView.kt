/*
 * Base for option profit/loss views that show only for option counters. It observes the open/close
 * type and the profit/loss data, and each emission reruns updateVisibility, so the view follows
 * the latest values of both.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.LogUtils
import unnamed.setVisible

abstract class TradeOptionProfitLossBaseView(
    context: Context, attrs: AttributeSet?
) : DealStockBaseView(context, attrs) {

    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        stockDealViewModel?.getOpenCloseType()?.observe(lifecycleOwner) { updateVisibility() }
        stockDealViewModel?.getOptionProfitLoss()
            ?.observe(lifecycleOwner) { updateVisibility() }
    }

    /**
     * Hidden when there is no deal interface or the counter is not an option. In open/close mode
     * it shows only for type "OPEN"; otherwise it shows when the profit/loss visible field equals
     * 0. A missing view model hides it.
     */
    open fun updateVisibility() {
        val inter = iDealStockInterface
        if (inter == null || !QuoteUtils.isOption(inter.counterId)) {
            LogUtils.log("TradeOptionProfitLossBaseView", "not option")
            visibility = View.GONE
            return
        }
        val isVisible = if (inter.isOpenCloseMode()) {
            val status = inter.getDealViewModel()?.getOpenCloseType()?.value
            status == "OPEN"
        } else {
            inter.getDealViewModel()?.getOptionProfitLoss()?.value?.visible == 0
        }
        setVisible(isVisible)
    }
}
