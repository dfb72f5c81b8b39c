package com.melritec.android.mdtrade.export.limit

/** Runs [rules] in order, stopping at the first that fails, and [onPassed] when none does. */
class LimitCheckRunner(
    private val context: LimitContext,
    private val rules: List<TradeLimitRule>,
    private val onPassed: () -> Unit
) {
    fun execute() {
        if (rules.all { it.check(context) }) {
            onPassed()
        }
    }
}
