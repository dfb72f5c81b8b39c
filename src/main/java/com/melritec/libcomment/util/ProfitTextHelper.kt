package com.melritec.libcomment.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2

/** An order card's profit or loss, in the member's rise/fall colours. */
class ProfitTextHelper {
    companion object {
        /**
         * [per] (a ratio, "0.12" for 12%) signed, led by [amount] in [currency] when [showNumber]; coloured by the
         * sign of [per].
         */
        @JvmStatic
        fun formatProfitLoss(showNumber: Boolean, amount: String?, currency: String?, per: String): SpannableStringBuilder {
            val ratio = NumberUtils2.parseDouble(per)
            val sign = if (ratio > 0) "+" else ""
            val text = StringBuilder()
            if (showNumber && !amount.isNullOrEmpty()) {
                val value = NumberUtils2.parseDouble(amount)
                text.append(if (value > 0) "+" else "").append(NumberUtils2.format(value, 2))
                if (!currency.isNullOrEmpty()) text.append(' ').append(currency)
                text.append("  ")
            }
            text.append(sign).append(NumberUtils2.formatPercent(ratio * 100))
            val account = ServiceRouter.accountService()
            val color = if (ratio >= 0) account.getRiseColor() else account.getFallColor()
            return SpannableStringBuilder(text).apply {
                setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
