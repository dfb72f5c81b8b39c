package com.melritec.android.mdtrade.export.util

import android.widget.TextView
import com.melritec.common.router.ServiceRouter
import com.melritec.mdtrade.widget.normal.DealBaseInputView
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources

/**
 * Buy and sell colours of the order page: buying takes the member's rise colour, selling the fall
 * colour; an order that can't be sent yet shows a greyed button.
 */
object IncomeTagUtils {

    @JvmStatic
    fun getBuyBgColor(enabled: Boolean): Int =
        if (enabled) ServiceRouter.accountService().getRiseColorRes() else R.color.trade_button_disabled

    @JvmStatic
    fun getSellBgColor(enabled: Boolean): Int =
        if (enabled) ServiceRouter.accountService().getFallColorRes() else R.color.trade_button_disabled

    @JvmStatic
    fun getBuyTextColorRes(enabled: Boolean): Int = textColor(enabled)

    @JvmStatic
    fun getSellTextColorRes(enabled: Boolean): Int = textColor(enabled)

    /** An input the order can't go with: it bounces to draw the eye. */
    @JvmStatic
    fun notifyInputInvalid(view: DealBaseInputView) = view.playInputViewActionAnim()

    /** The average cost line: "Avg. cost <value> <currency>". */
    @JvmStatic
    fun setAvgCost(view: TextView, counterId: String?, avgCost: String?, currency: String?) {
        view.text = view.context.getString(R.string.trade_avg_cost, avgCost ?: "", currency ?: "")
    }

    /** An option order's tag: premium taken in ("income", sell colour) or paid ("pay", buy colour). */
    @JvmStatic
    fun setTagAndHideByHigherLevel(view: TextView, income: Boolean, orderAction: Int) {
        view.setText(if (income) R.string.trade_tag_income else R.string.trade_tag_pay)
        view.setTextColor(SkinCompatResources.getColor(view.context, if (income) getSellBgColor(true) else getBuyBgColor(true)))
    }

    /** The order panel's title: the stock (or the option strategy) it trades. */
    @JvmStatic
    fun setStockTitle(title: String?, view: TextView) {
        view.text = title.orEmpty()
    }

    /** A quantity without trailing zeros, grouped in thousands ("1,200") unless [grouping] is false; "--" when missing. */
    fun formatQty(qty: String?, grouping: Boolean = true): String {
        val value = qty?.trim()?.toBigDecimalOrNull()?.stripTrailingZeros() ?: return "--"
        return if (grouping) java.text.DecimalFormat("#,##0.########").format(value) else value.toPlainString()
    }

    /** A strategy order's net price, signed as sent (a credit is negative), the cursor after it. */
    @JvmStatic
    fun setLegPrice(price: String?, view: TextView) {
        view.text = price.orEmpty()
        if (view is android.widget.EditText) view.setSelection(view.length())
    }

    /** An option's premium tag (income or pay) goes with a side (1 buy, 2 sell) and a last price to reckon it from. */
    @JvmStatic
    fun isShowIncomeTag(direction: Int, lastPrice: String?): Boolean =
        (direction == 1 || direction == 2) && (lastPrice?.toBigDecimalOrNull()?.signum() ?: 0) > 0

    private fun textColor(enabled: Boolean) = if (enabled) R.color.trade_button_text else R.color.trade_button_text_disabled
}
