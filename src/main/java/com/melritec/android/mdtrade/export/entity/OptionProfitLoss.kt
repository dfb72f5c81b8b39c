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
) {
    /** The order's price lies past what the strategy can make: its most profit is a loss, or its most loss a gain. */
    val isUnusual: Boolean
        get() = inUnusualMax() || sign(showMaxLossStr) > 0

    /** Unusual at the top: even the most profit is a loss. */
    fun inUnusualMax(): Boolean = sign(showMaxProfitStr) < 0

    private fun sign(value: String?): Int = value?.toBigDecimalOrNull()?.signum() ?: 0
}
