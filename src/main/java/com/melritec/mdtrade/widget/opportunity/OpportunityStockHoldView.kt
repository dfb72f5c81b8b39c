/*
 * Shows the user's holding of one security (quantity, cost and last price) on a card and keeps it
 * current. setCounterId stores the id, registers a listener with the wealth service and fills the
 * fields at once. Each data update re-reads the holding through refreshStockHold, and detaching
 * from the window unregisters the listener.
 */
package com.melritec.mdtrade.widget.opportunity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.StockHold
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.WealthService
import com.melritec.core.uitls.TextViewUtils
import com.melritec.trade.R
import global.longbridge.libpierui.card.CardConstraintLayout
import java.math.BigDecimal
import ui.ViewHelper

class OpportunityStockHoldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : CardConstraintLayout(context, attrs, defStyleAttr) {
    val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    val tv_cost_value by lazy { findViewById<TextView>(R.id.tv_cost_value) }
    val tv_price_value by lazy { findViewById<TextView>(R.id.tv_price_value)!! }
    val tv_hold_qty_value by lazy { findViewById<TextView>(R.id.tv_hold_qty_value) }
    /**
     * Fetched once per view, so the same service instance receives both addCurrencyListener and
     * removeCurrencyListener.
     */
    private val wealthService = ServiceRouter.wealthService()
    /**
     * Stays null until setCounterId is called, and it is passed as is to every lookup.
     */
    private var counterId: String? = null

    init {
        // Inflating here must come before tv_title is first read, because the lazy findViewById
        // calls search this view's children.
        LayoutInflater.from(context)
            .inflate(R.layout.deal_widget_opportunity_stock_hold, this, true)
        ViewHelper.applyTextStyle(tv_title)
    }


    fun setCounterId(couter_id: String?) {
        this.counterId = couter_id
        // Registered before the first read so that any later update re-renders the holding.
        wealthService.addCurrencyListener(stockHoldListener)
        setStockHold(wealthService.findWealthStock(counterId))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        wealthService.removeCurrencyListener(stockHoldListener)
    }




    private fun setStockHold(stockHold: StockHold?) {
        // A missing holding leaves whatever text the fields already show.
        if (stockHold == null) return
        TextViewUtils.setValueText(
            tv_hold_qty_value,
            IncomeTagUtils.formatQty(
                stockHold.quantity,
                false
            )
        )
        TextViewUtils.setAmountText(tv_cost_value, AmountFormatter.format(stockHold.cost))
        // compareTo ignores scale, so a last price of 0 or 0.00 both show "--", which equals()
        // would not match.
        val price = if (BigDecimal.ZERO.compareTo(stockHold.lastPrice) == 0) {
            "--"
        } else {
            AmountFormatter.format(stockHold.lastPrice)
        }
        tv_price_value.setText(
            price
        )
    }

    private fun refreshStockHold(
        view: OpportunityStockHoldView,
        z: Boolean
    ) {
        // Re-reads the holding for the stored counterId on every update; the flag passed in does
        // not affect the result.
        view.setStockHold(view.wealthService.findWealthStock(view.counterId))
    }

    /**
     * Property initializers and init blocks run in declaration order, so this listener is assigned
     * after the init block runs and the init block must not use it.
     */
    private val stockHoldListener = DataCenterBase.DataUpdateListener {
        refreshStockHold(this@OpportunityStockHoldView, it)
    }


}
