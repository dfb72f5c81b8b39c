package com.melritec.android.mdtrade.export.limit

/** One check before a trade opens. */
interface TradeLimitRule {
    /** False stops the trade, once the rule has told the member why. */
    fun check(context: LimitContext): Boolean
}
