package com.melritec.wealth.service

import com.melritec.common.manager.ConfigManager2

/** Server switches of the wealth pages. */
object ConfigFlags {

    /** Margin and equity per currency come from the portfolio's risk_info (switch "asset_risk_info"). */
    @JvmStatic
    fun useRiskInfo(): Boolean = ConfigManager2.getInstance().isEnabled("asset_risk_info")
}
