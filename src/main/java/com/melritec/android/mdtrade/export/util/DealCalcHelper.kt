package com.melritec.android.mdtrade.export.util

import com.melritec.common.global.entity.StockBidAskDepths
import android.text.TextUtils
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.manager.ConfigManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.mdtrade.utils.SessionUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Rules of the order pages. What the server switches on (ConfigManager2) decides which trade
 * features show.
 */
class DealCalcHelper {
    companion object {
        /** The order lists may be filtered by status (the order query settings page offers it). */
        @JvmStatic
        fun isOrderQueryOptionEnabled(): Boolean = ConfigManager2.getInstance().isEnabled("order_query_option")

        /** Strategy orders (grid, plans) have their own tab in the order list. */
        @JvmStatic
        fun isStrategicOrderEnabled(): Boolean = ConfigManager2.getInstance().isEnabled("strategic_order")

        /** The quick trade panel offers a choice of modes. */
        @JvmStatic
        fun isQuickDealModeSupported(): Boolean = ConfigManager2.getInstance().isEnabled("quick_deal_mode")

        /**
         * The quick panel offers the overnight session: the market is in it now ([session], CommonConst.SESSION_*)
         * and one of the counter's order types may go in it ([info]'s channel order types).
         */
        @JvmStatic
        fun shouldShowOverNight(info: OrderStockInfo?, session: String?): Boolean =
            session == CommonConst.SESSION_OVERNIGHT &&
                info?.channel_infos?.order_types?.any { it.sessions?.contains(CommonConst.SESSION_OVERNIGHT) == true } == true

        /** The order page trades the counter (indexes and the like are quoted, not traded). */
        @JvmStatic
        fun isSupportDeal(counterId: String?): Boolean = !QuoteUtils.isTradeUnsupported(counterId)

        /** Order types that take whole shares only: fractions go with market and limit orders alone. */
        @JvmStatic
        fun isNoFractionDealType(dealType: String?): Boolean = !dealType.isNullOrEmpty() && dealType != "MO" && dealType != "LO"

        /** A grid order (GT) buys and sells in steps around a price by itself. */
        @JvmStatic
        fun isGridDealType(dealType: String?): Boolean = dealType == "GT"

        /** Time in force: 0 the trading day, 1 until cancelled, 2 until a date (expire_time). */
        const val TIME_IN_FORCE_DAY = 0
        const val TIME_IN_FORCE_GTC = 1
        const val TIME_IN_FORCE_GTD = 2

        @JvmStatic
        fun timeInForceList(): List<Int> = listOf(TIME_IN_FORCE_DAY, TIME_IN_FORCE_GTC, TIME_IN_FORCE_GTD)

        /** The validities the account's channel offers for [dealType]; all of them when it names none. */
        @JvmStatic
        fun getSupportTimeInForceList(counterId: String?, dealType: String?, info: OrderStockInfo?): List<Int> =
            info?.channel_infos?.getOrderType(dealType)?.time_in_force ?: timeInForceList()

        @JvmStatic
        fun getDefaultTimeInForce(counterId: String?): Int = TIME_IN_FORCE_DAY

        /** The validity row links to its explanation only when the server gives that page. */
        @JvmStatic
        fun isTimeInForceTipDisabled(counterId: String?): Boolean =
            TextUtils.isEmpty(ConfigManager2.getInstance().getUrl("validperiod"))

        /** Trading hours the channel offers for [dealType] (channel_infos sessions). */
        @JvmStatic
        fun isSupportRth(info: OrderStockInfo?, dealType: String?): Boolean =
            hasSession(info, dealType, CommonConst.SESSION_ANY_TIME)

        @JvmStatic
        fun isSupportOverNight(info: OrderStockInfo?, dealType: String?): Boolean =
            hasSession(info, dealType, CommonConst.SESSION_OVERNIGHT)

        @JvmStatic
        fun isSupportOptionExtend(info: OrderStockInfo?, dealType: String?): Boolean =
            hasSession(info, dealType, CommonConst.SESSION_OPTION_EXTEND)

        private fun hasSession(info: OrderStockInfo?, dealType: String?, session: String): Boolean =
            info?.channel_infos?.getOrderTypeSupportSessions(dealType)?.contains(session) == true

        /** The order page shows no quotation for no counter, or one no trade panel takes (QuoteUtils.isTradeUnsupported). */
        @JvmStatic
        fun isQuotationHidden(counterId: String?): Boolean = counterId.isNullOrEmpty() || QuoteUtils.isTradeUnsupported(counterId)

        /** A counter id that names a counter this app trades. */
        @JvmStatic
        fun isValidCounterId(counterId: String?): Boolean = !counterId.isNullOrEmpty() && !QuoteUtils.isTradeUnsupported(counterId)

        /**
         * Whether the account's holding of [counterId] is long: a short holding has a negative
         * quantity; no holding counts as long (an order opens it).
         */
        @JvmStatic
        fun isLongPosition(counterId: String?): Boolean {
            val hold = com.melritec.common.router.ServiceRouter.wealthService().findWealthStock(counterId)
            return (hold?.quantity?.trim()?.toBigDecimalOrNull()?.signum() ?: 0) >= 0
        }

        /** Options trade on after the close (status 203, after hours): the extended session. */
        @JvmStatic
        fun isOptionExtendTradeStatus(tradeStatus: Int?): Boolean = tradeStatus == 203

        /** The price tick at [price]: the tier of [bidSizes] it falls in, else 0.01 (0.001 under 1). */
        @JvmStatic
        fun getPriceStep(counterId: String?, price: Double, bidSizes: List<BidSize>?): BigDecimal {
            bidSizes?.forEach { tier ->
                val from = tier.from?.toDoubleOrNull() ?: 0.0
                val to = tier.to?.toDoubleOrNull() ?: Double.MAX_VALUE
                val size = tier.size?.toBigDecimalOrNull()
                if (size != null && size.signum() > 0 && price >= from && price < to) return size
            }
            return if (price < 1) BigDecimal("0.001") else BigDecimal("0.01")
        }

        /** The middle of bid 1 and ask 1, down to the tick [priceStep]; null without both sides. */
        @JvmStatic
        fun calcMiddlePrice(bid: String?, ask: String?, priceStep: String?): String? {
            val b = bid?.toBigDecimalOrNull() ?: return null
            val a = ask?.toBigDecimalOrNull() ?: return null
            if (b.signum() <= 0 || a.signum() <= 0) return null
            val middle = b.add(a).divide(BigDecimal(2))
            val step = priceStep?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: return middle.stripTrailingZeros().toPlainString()
            return middle.divide(step, 0, RoundingMode.FLOOR).multiply(step).setScale(step.stripTrailingZeros().scale().coerceAtLeast(0)).toPlainString()
        }

        /** The price row offers no quote to follow for [counterId]: the market has none or following is switched off. */
        @JvmStatic
        fun isOperationHidden(counterId: String?): Boolean =
            !QuoteUtils.isTraceSupported(counterId) || QuoteUtils.isTraceRestricted(counterId) || ConfigManager.getInstance().isTraceDisabled

        /** Types sent without a price get no tip about the price typed. */
        @JvmStatic
        fun isSkipPriceTip(dealType: String?): Boolean = !SessionUtils.isPriceRequired(dealType)

        /** One tick up; [alignToStep] first puts the price on the tick grid, [notNegative] stops at 0. */
        @JvmStatic
        fun addPriceStep(value: Double, counterId: String?, bidSizes: List<BidSize>?, alignToStep: Boolean, notNegative: Boolean): Double {
            val step = getPriceStep(counterId, value, bidSizes)
            var price = BigDecimal.valueOf(value)
            if (alignToStep) price = price.divide(step, 0, RoundingMode.FLOOR).multiply(step)
            return price.add(step).toDouble()
        }

        /** One tick down, with the tick of the tier just below [value]. */
        @JvmStatic
        fun subtractPriceStep(value: Double, counterId: String?, bidSizes: List<BidSize>?, alignToStep: Boolean, notNegative: Boolean): Double {
            val step = getPriceStep(counterId, value - 1e-9, bidSizes)
            var price = BigDecimal.valueOf(value)
            if (alignToStep) price = price.divide(step, 0, RoundingMode.CEILING).multiply(step)
            val result = price.subtract(step).toDouble()
            return if (notNegative && result < 0) 0.0 else result
        }

        /** Decimals a price at [value] is typed with: those of its tick. */
        @JvmStatic
        fun getPriceDecimalCount(counterId: String?, value: Double, bidSizes: List<BidSize>?): Int =
            getPriceStep(counterId, value, bidSizes).stripTrailingZeros().scale().coerceAtLeast(0)

        /** Nothing typed, or a value of zero. */
        @JvmStatic
        fun isEmptyValue(value: String?): Boolean = (value?.trim()?.toBigDecimalOrNull()?.signum() ?: 0) == 0

        /** Decimals of [value] as written (0.001 -> 3, 1.0 -> 0). */
        @JvmStatic
        fun getDecimalCount(value: Double): Int = java.math.BigDecimal.valueOf(value).stripTrailingZeros().scale().coerceAtLeast(0)

        /** A price as the counter's tick shows it (its decimals). */
        @JvmStatic
        fun formatPrice(value: Double, counterId: String?, bidSizes: List<BidSize>?): String =
            getDecimalFormat(getPriceDecimalCount(counterId, value, bidSizes), RoundingMode.HALF_UP).format(value)

        @JvmStatic
        fun formatPrice(value: Double, info: DealInfoBean?): String = formatPrice(value, info?.counterId, info?.bid_sizes)

        /**
         * Applies an order book push to [depths] (best first): each pushed level replaces the row at its
         * price_level (1 the best), a level of volume 0 drops it; a push older than the rows' sequence is ignored.
         */
        @JvmStatic
        fun calcDepth(pushed: List<lb.quote.gateway.DepthOuterClass.Depth>, depths: MutableList<StockBidAskDepths>, sequence: Long) {
            if (depths.isNotEmpty() && depths[0].sequence > sequence) return
            for (level in pushed) {
                val index = level.priceLevel - 1
                if (index < 0) continue
                if (level.volume == 0L) {
                    if (index < depths.size) depths.removeAt(index)
                    continue
                }
                val row = StockBidAskDepths().apply {
                    price = level.price
                    volume = level.volume
                    count = level.count
                    price_level = level.priceLevel
                    this.sequence = sequence
                }
                if (index < depths.size) depths[index] = row else depths.add(row)
            }
        }

        @JvmStatic
        fun getDecimalFormat(decimals: Int, mode: RoundingMode): DecimalFormat =
            DecimalFormat(if (decimals > 0) "0." + "0".repeat(decimals) else "0").apply { roundingMode = mode }

        /** An option listed in the US (of any order type). */
        @JvmStatic
        fun isUSOption(counterId: String?, dealType: String?): Boolean =
            com.melritec.common.quoteCenter.QuoteUtils.isOption(counterId) && com.melritec.common.quoteCenter.QuoteUtils.isUsStock(counterId)
    }
}
