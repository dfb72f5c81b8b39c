package com.melritec.mdtrade.data.entity

import appcontext.AppContextHolder
import com.melritec.common.global.constant.CommonConst
import com.melritec.trade.R
import java.math.BigDecimal

/**
 * The two option plays on a holding. A protective one buys options that cap the holding's loss (puts on a
 * long holding, calls on a short one); a covered one sells options the holding covers (calls on a long
 * holding, puts on a short one) for their premium. [action] is the option order's side (1 buy, 2 sell),
 * [posTag] the server's name for the play, [sampleUrlEnding] its example page.
 */
enum class OptionOpportunity(val action: Int, val posTag: String, val sampleUrlEnding: String) {
    PROTECTIVE(1, "protective", "protective") {
        override fun getContractDirection(isLongPosition: Boolean) = if (isLongPosition) PUT else CALL
        override fun getOpportunityName(isLongPosition: Boolean) =
            text(if (isLongPosition) R.string.trade_opportunity_protective_put else R.string.trade_opportunity_protective_call)
        override fun getDes(isLongPosition: Boolean) =
            text(if (isLongPosition) R.string.trade_opportunity_protective_long_des else R.string.trade_opportunity_protective_short_des)
        override fun getQuantity(stockHold: com.melritec.common.global.entity.StockHold?) = stockHold?.insurable_quantity
    },
    COVERED(2, "covered", "covered") {
        override fun getContractDirection(isLongPosition: Boolean) = if (isLongPosition) CALL else PUT
        override fun getOpportunityName(isLongPosition: Boolean) =
            text(if (isLongPosition) R.string.trade_opportunity_covered_call else R.string.trade_opportunity_covered_put)
        override fun getDes(isLongPosition: Boolean) =
            text(if (isLongPosition) R.string.trade_opportunity_covered_long_des else R.string.trade_opportunity_covered_short_des)
        override fun getQuantity(stockHold: com.melritec.common.global.entity.StockHold?) = stockHold?.interest_eligible_quantity
    };

    /** "C" (call) or "P" (put): the kind of option the play trades. */
    abstract fun getContractDirection(isLongPosition: Boolean): String

    abstract fun getOpportunityName(isLongPosition: Boolean): String

    abstract fun getDes(isLongPosition: Boolean): String

    /** The shares of the holding the play may cover. */
    abstract fun getQuantity(stockHold: com.melritec.common.global.entity.StockHold?): String?

    /** "Buy 1 put for every 100 shares held". */
    fun getActionDes(isLongPosition: Boolean): String = AppContextHolder.getContext().getString(
        R.string.trade_opportunity_action_des, CommonConst.ORDER_ACTION.getActionText(action),
        CommonConst.OPTION_CONTRACT_DIRECTION.text(getContractDirection(isLongPosition))
    )

    fun getOpportunitySubTitle(isLongPosition: Boolean): String = getDes(isLongPosition)

    /** Shares beyond whole contracts stay outside the play; none left over, no tip. */
    fun getNoticeTip(isLongPosition: Boolean, stockHoldCalQty: String?): String? {
        val rest = (stockHoldCalQty?.toBigDecimalOrNull() ?: BigDecimal.ZERO).remainder(BigDecimal(OptionOpportunityData.DEFAULT_MULTIPLIER))
        if (rest.signum() == 0) return null
        return AppContextHolder.getContext().getString(R.string.trade_opportunity_notice_tip, rest.stripTrailingZeros().toPlainString())
    }

    /** The premium's label and what it is for: paid to protect, or taken in for covering. */
    fun getPriceIncomeDes(data: OptionOpportunityData): Pair<String, String> = if (action == 1) {
        text(R.string.trade_opportunity_premium_paid) to text(R.string.trade_opportunity_premium_paid_des)
    } else {
        text(R.string.trade_opportunity_premium_income) to text(R.string.trade_opportunity_premium_income_des)
    }

    /** The premium of the chosen contracts at the option's last price: paid (-) or taken in (+); empty until both are known. */
    fun getPriceIncome(data: OptionOpportunityData): String? {
        val price = data.optionLastDone?.toBigDecimalOrNull() ?: return ""
        if (!data.isSelectOption) return ""
        val premium = price.multiply(data.optionQty.toBigDecimal()).multiply(data.multiplier())
            .setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()
        return if (action == 1) "-$premium" else "+$premium"
    }

    /** What the play does to the holding at the strike until expiry: the lowest price it may be sold at, or the highest. */
    fun getEffectDes(data: OptionOpportunityData): Pair<String, String> {
        val sellsAt = data.isLongPosition
        val title = text(if ((action == 1) == sellsAt) R.string.trade_opportunity_effect_floor else R.string.trade_opportunity_effect_ceiling)
        return title to AppContextHolder.getContext().getString(R.string.trade_opportunity_effect_des, data.strikePrice ?: "--", data.expireDate ?: "--")
    }

    companion object {
        const val CALL = "C"
        const val PUT = "P"

        private fun text(res: Int): String = AppContextHolder.getContext().getString(res)
    }
}
