package com.melritec.account

import com.melritec.common.manager.ConfigManager2

/**
 * Whether the account guides (deposit, withdrawal) are switched on for this app (server switches).
 */
object AccountGuideConfig {
    fun isDepositGuideEnabled(): Boolean = ConfigManager2.getInstance().isEnabled("deposit_guide")

    fun isWithdrawGuideEnabled(): Boolean = ConfigManager2.getInstance().isEnabled("withdraw_guide")
}
