/*
 * Quick-order variant of the place-order view that adds a red-dot indicator driven by buying
 * power. It extends the base observer setup to listen to the view model's buying-power data. On
 * each change it reads the current value back through iDealStockInterface and shows the dot only
 * for a positive amount.
 */
package com.melritec.mdtrade.widget.quick

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.mdtrade.widget.normal.DealPlaceOrderView
import com.melritec.trade.R
import java.math.BigDecimal
import unnamed.hide
import unnamed.show

class DealQuickPlaceOrderView(
    context: Context,
    attrs: AttributeSet?
) : DealPlaceOrderView(context, attrs) {
    private val iv_red_point: ImageView by bindView(R.id.iv_red_point)

    override fun getLayoutResId(): Int = R.layout.market_deal_quick_place_order

    override fun initViewModelObserver(viewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(viewModel, lifecycleOwner)
        viewModel?.run {
            getBuyingPowerData()?.observe(lifecycleOwner) {
                updateRedPoint()
            }
        }
    }

    /**
     * A null value leaves the dot as it was; zero or negative hides it, e.g. 0.00 hides the dot
     * and 0.01 shows it.
     */
    private fun updateRedPoint() {
        val buyingPower = iDealStockInterface.getDealViewModel()?.getBuyingPowerData()?.value
        if (buyingPower != null) {
            if (buyingPower > BigDecimal.ZERO) {
                iv_red_point.show()
            } else {
                iv_red_point.hide()
            }
        }
    }

}
