package com.melritec.android.mdtrade.export.util

import com.melritec.android.mdtrade.export.entity.OptionLeg
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.common.quoteCenter.QuoteUtils

/** Reads the option legs of a strategy order. */
object StockTextUtils {

    /** The strategy's option legs (its stock leg left out). */
    private fun optionLegs(leg: OptionStrategyLeg?): List<OptionLeg> =
        leg?.option_legs.orEmpty().filter { QuoteUtils.isOptionCounter(it.counter_id) }

    /** The option leg of [direction] ("C" call, "P" put), or null. */
    @JvmStatic
    fun findOptionLeg(leg: OptionStrategyLeg?, direction: String): OptionLeg? =
        optionLegs(leg).firstOrNull { it.contract_direction == direction }

    /** The strategy's (first) option leg, or null. */
    @JvmStatic
    fun getOptionLeg(leg: OptionStrategyLeg?): OptionLeg? = optionLegs(leg).firstOrNull()

    /** The strikes of the option legs, in the legs' order; a leg without one is left out. */
    @JvmStatic
    fun getStrikePrices(leg: OptionStrategyLeg?): ArrayList<String> =
        ArrayList(optionLegs(leg).mapNotNull { it.strike_price })
}
