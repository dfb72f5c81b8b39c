package com.melritec.market.mvp.ui.utils

import com.melritec.common.manager.ConfigManager2

/** Market features the server turns on. */
object FeatureGate {

    /** The stock page's broker holdings tab (server switch "stockdetail_broker"). */
    fun isBrokerEnabled(): Boolean = ConfigManager2.getInstance().isSwitchOn("stockdetail_broker")
}
