package com.melritec.market.util

import android.widget.TextView
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2

/** Shows Stock Connect amounts: coloured by their sign, with K/M/B units. */
object StockConnectUtils {

    /** The rise colour above 0, the fall colour below, the flat colour at 0. */
    @JvmStatic
    fun setChangeColor(view: TextView, value: Float) {
        val account = ServiceRouter.accountService()
        view.setTextColor(if (value > 0) account.riseColor else if (value < 0) account.fallColor else account.flatColor)
    }

    /** [amount] with its unit ("--" when missing); a positive amount gets "+" when [showSign]. */
    @JvmStatic
    fun setAmountText(view: TextView, amount: String?, showSign: Boolean) {
        view.text = format(amount, showSign)
    }

    /** As setAmountText, after [label]. */
    @JvmStatic
    fun setAmountTextWithLabel(view: TextView, amount: String?, showSign: Boolean, label: String) {
        view.text = "$label ${format(amount, showSign)}"
    }

    private fun format(amount: String?, showSign: Boolean): String {
        val text = NumberUtils2.formatAmount(amount)
        return if (showSign && amount.toSafeDouble() > 0) "+$text" else text
    }
}
