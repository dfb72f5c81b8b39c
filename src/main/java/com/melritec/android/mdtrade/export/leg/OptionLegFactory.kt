package com.melritec.android.mdtrade.export.leg

import com.melritec.android.mdmarket.export.entity.OptionStrategyTypeExport
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg

/** The strategy an order's legs are placed as, by its strategy_type; a type not known is a covered stock (a stock and one option). */
object OptionLegFactory {
    fun getStrategy(optionStrategyLeg: OptionStrategyLeg): OptionStrategy =
        when (OptionStrategyTypeExport.values().firstOrNull { it.name == optionStrategyLeg.strategy_type }) {
            OptionStrategyTypeExport.OPTION_COLLAR -> OptionCollarStrategy()
            else -> OptionCoveredStockStrategy()
        }
}
