package com.melritec.android.mdtrade.export.entity

/**
 * What an option order may win or lose at most, and its break-even point, as the order page shows
 * them; visible is a View visibility (0 shown).
 */
data class OptionProfitLoss(
    val visible: Int,
    val showMaxProfitStr: String? = null,
    val showMaxLossStr: String? = null,
    val profitLossPointPointPart: String? = null,
)
