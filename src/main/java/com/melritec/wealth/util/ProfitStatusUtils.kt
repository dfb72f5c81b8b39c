package com.melritec.wealth.util

/** Colours of an account's risk: low (green), middle (orange), high (red). */
object ProfitStatusUtils {
    private val colors = intArrayOf(0xFF2DB55D.toInt(), 0xFFFF9500.toInt(), 0xFFE84545.toInt())

    /**
     * The worse of the account's [status] and the portfolio's risk [level] (1 low .. 3 high); without
     * [middleSplit] a middle level shows as low.
     */
    @JvmStatic
    fun getRiskStatus(status: Int, level: Int, middleSplit: Boolean): Int {
        var worst = maxOf(status, level).coerceIn(1, 3)
        if (worst == 2 && !middleSplit) worst = 1
        return colors[worst - 1]
    }
}
