package com.melritec.mdtrade.utils

import appcontext.AppContextHolder
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.trade.R

/** Checks of what is typed on the order page. */
object OddQtyChecker {

    /** [value] is not a whole number of board lots ([step] shares each), for an order type other than odd lot ("ODD"). */
    @JvmStatic
    fun isOddQty(value: String?, dealType: String?, step: Double): Boolean {
        val qty = value?.toBigDecimalOrNull() ?: return false
        if ("ODD".equals(dealType, true) || step <= 1 || qty.signum() <= 0) return false
        return qty.remainder(java.math.BigDecimal.valueOf(step)).signum() != 0
    }

    /** The tip shown when what was typed is more than the account can buy. */
    @JvmStatic
    fun maxQtyTip(): String = appcontext.AppContextHolder.getContext().getString(com.melritec.trade.R.string.trade_max_qty_tip)


    /** The tip under the trigger price row: a trigger at the current price fires at once; overnight, where the counter has no overnight session, it waits. */
    @JvmStatic
    fun getTriggerPriceTip(currentPrice: String?, input: String?, tradeStatus: Int?, supportOvernight: Boolean): String {
        val trigger = input?.toBigDecimalOrNull() ?: return ""
        val context = AppContextHolder.getContext()
        if (currentPrice?.toBigDecimalOrNull()?.compareTo(trigger) == 0) return context.getString(R.string.trade_trigger_at_current_price)
        return if (tradeStatus != null && QuoteUtils.isOvernight(tradeStatus) && !supportOvernight) context.getString(R.string.trade_price_waits_rth) else ""
    }

    /** The tip under the price row. */
    object OrderTipCalculator {

        /** The price typed is past the day's limits, or crosses the book (a buy at or above ask 1, a sell at or below bid 1: it fills at once). */
        @JvmStatic
        fun getPriceOffsetTip(counterId: String?, orderAction: Int, bid: String?, ask: String?, lastPrice: String?, input: String?,
                              bidSizes: List<BidSize>?, upperLimit: String?, lowerLimit: String?, latency: Boolean, dealType: String?): String? {
            val price = input?.toBigDecimalOrNull() ?: return ""
            val context = AppContextHolder.getContext()
            upperLimit?.toBigDecimalOrNull()?.let { if (it.signum() > 0 && price > it) return context.getString(R.string.trade_price_above_limit, upperLimit) }
            lowerLimit?.toBigDecimalOrNull()?.let { if (it.signum() > 0 && price < it) return context.getString(R.string.trade_price_below_limit, lowerLimit) }
            if (orderAction == 1) ask?.toBigDecimalOrNull()?.let { if (it.signum() > 0 && price >= it) return context.getString(R.string.trade_price_fills_now) }
            if (orderAction == 2) bid?.toBigDecimalOrNull()?.let { if (it.signum() > 0 && price <= it) return context.getString(R.string.trade_price_fills_now) }
            return ""
        }

        /** A regular-hours order typed while the market is in an extended session waits for the regular session. */
        @JvmStatic
        fun getSessionPriceTip(session: String?, input: String?, tradeStatus: Int?, supportOvernight: Boolean): String? {
            val status = tradeStatus ?: return ""
            val extended = QuoteUtils.isPreMarket(status) || QuoteUtils.isPostMarket(status) || (supportOvernight && QuoteUtils.isOvernight(status))
            return if (extended && (session == null || session == CommonConst.RTH_ONLY)) AppContextHolder.getContext().getString(R.string.trade_price_waits_rth) else ""
        }
    }

    /** The price typed is off the counter's tick grid (the tick of its price tier); "" when on it or not a price. */
    @JvmStatic
    fun getBidSizeTip(counterId: String?, bidSizes: List<BidSize>?, orderAction: Int, buyOnePrice: String?, sellOnePrice: String?,
                      lastDone: String?, price: String?, dealType: String?): String {
        val value = price?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: return ""
        val step = com.melritec.android.mdtrade.export.util.DealCalcHelper.getPriceStep(counterId, value.toDouble(), bidSizes)
        if (step.signum() <= 0 || value.remainder(step).signum() == 0) return ""
        return AppContextHolder.getContext().getString(R.string.trade_check_bid_size_tip, step.stripTrailingZeros().toPlainString())
    }

    /** A buy of more than the cash buys ([maxBuyQty], in [currency]'s cash); "" for a sell or within it. */
    @JvmStatic
    fun getOrderTip(isOptionStrategy: Boolean, orderAction: Int, quantity: String?, maxBuyQty: String?, currency: String?): String {
        if (orderAction != 1) return ""
        val qty = quantity?.toBigDecimalOrNull() ?: return ""
        val max = maxBuyQty?.toBigDecimalOrNull() ?: return ""
        if (qty <= max) return ""
        return AppContextHolder.getContext().getString(R.string.trade_check_over_cash_tip, currency.orEmpty(), max.stripTrailingZeros().toPlainString())
    }
}
