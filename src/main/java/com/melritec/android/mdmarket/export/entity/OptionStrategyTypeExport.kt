package com.melritec.android.mdmarket.export.entity

/**
 * The option strategies an order can be placed as, named as OptionStrategyLeg.strategy_type gives
 * them: a stock with a call or put against it, and a stock with a call sold and a put bought.
 */
enum class OptionStrategyTypeExport {
    OPTION_COVERED_STOCK,
    OPTION_COLLAR
}
