package com.melritec.android.mdtrade.export.util

import com.melritec.common.router.ServiceRouter
import com.melritec.trade.R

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

    private fun textColor(enabled: Boolean) = if (enabled) R.color.trade_button_text else R.color.trade_button_text_disabled
}
