/*
 * Shows an order's total amount and its discard amount, each with a unit label, in a view that is
 * hidden for deal types where DealTypeFormatter hides the total. initViewModelObserver wires the
 * view model to the display. A deal price change asks the view model to recompute the total, and
 * the total and input amount observers then redraw the view. In input-amount mode it shows the
 * entered amount, and "0" until a price has been submitted. Otherwise it shows the computed total
 * followed by the currency. Subclasses supply the two text views, and a null view just skips its
 * part.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.core.uitls.FormatUtils
import com.melritec.trade.R
import dealtype.DealTypeFormatter
import unnamed.gone
import unnamed.show
import java.math.BigDecimal

abstract class DealBaseTotalAmountView(context: Context, attrs: AttributeSet?) :
    DealStockBaseView(context, attrs) {
    abstract fun getTotalPriceTextView(): TextView?
    abstract fun getDiscardAmountTv(): TextView?
    fun getShowCurrency(): String {
        // Gives the deal's currency, or an empty string when the interface, the deal info or the
        // currency is null.
        return iDealStockInterface?.getDealInfo()?.currency ?: ""
    }

    /**
     * Returns without touching visibility when the view model or the discard value is null, so the
     * last shown state stays. A value of zero or less hides the text.
     */
    private fun updateDiscardAmount() {
        if (getDiscardAmountTv() == null) {
            return
        }
        val dealViewModel = iDealStockInterface.getDealViewModel() ?: return
        val discardAmount = dealViewModel.getDiscardAmount()?.value ?: return
        if (discardAmount <= BigDecimal.ZERO) {
            getDiscardAmountTv()?.gone()
            return
        }
        getDiscardAmountTv()?.show()

        // The format argument is "<formatted amount> <currency>", joined by one space, so an empty
        // currency leaves a trailing space.
        getDiscardAmountTv()?.text = context.getString(
            R.string.trade_discard_amount,
            "${FormatUtils.formatAmount(discardAmount.toString())} ${getShowCurrency()}"
        )
    }

    private fun updateTotalPrice() {
        // Visibility is set first so that the isShown check below sees it. isShown is also false
        // while an ancestor is hidden or the view is detached, and then nothing is updated.
        visibility = if (DealTypeFormatter.isTotalAmountHidden(iDealStockInterface?.getDealInfo()?.dealType)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (!isShown) {
            return
        }
        val dealViewModel = iDealStockInterface?.getDealViewModel()
        // The unit label here comes from the unit text provider's string resource, formatted with
        // an empty argument, and not from the currency.
        if (isInputAmount()) {
            // The entered amount only counts once a price has been submitted
            val totalPrice = if (!TextUtils.isEmpty(dealViewModel?.getInputAmount()?.value) &&
                !TextUtils.isEmpty(iDealStockInterface.getDealInfo().submitted_price)
            ) {
                dealViewModel?.getInputAmount()?.value!!
            } else {
                "0"
            }
            getTotalPriceTextView()?.text = AmountFormatter.format(totalPrice)
            findViewById<TextView>(R.id.tv_total_price_unit)?.text =
                context.getString(iDealStockInterface.getUnitTextProvider().getUnitTextRes(), "")
            return
        }
        // A null total shows the placeholder string instead of a number.
        getTotalPriceTextView()?.text = if (dealViewModel?.getTotalPrice()?.value == null) {
            context.getString(R.string.common_text_placeholder)
        } else {
            FormatUtils.formatAmount(dealViewModel?.getTotalPrice()?.value?.toString())
        }
        findViewById<TextView>(R.id.tv_total_price_unit)?.text = " ${getShowCurrency()}"
    }

    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // This observer does not redraw anything itself: calculateTotalPrice updates the total,
        // and the total price observer below then calls updateTotalPrice.
        stockDealViewModel?.getDealPrice()?.observe(lifecycleOwner) { stockDealViewModel?.calculateTotalPrice() }
        stockDealViewModel?.getDiscardAmount()?.observe(lifecycleOwner) { updateDiscardAmount() }
        stockDealViewModel?.getInputAmount()?.observe(lifecycleOwner) { updateTotalPrice() }
        stockDealViewModel?.getTotalPrice()?.observe(lifecycleOwner) { updateTotalPrice() }
    }

    override fun onInputQtyAmountChange() {
        super.onInputQtyAmountChange()
        updateTotalPrice()
    }

    override fun onDealTypeChange(isChangeByManual: Boolean) {
        updateTotalPrice()
    }
}
