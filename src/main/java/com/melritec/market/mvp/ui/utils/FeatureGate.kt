package com.melritec.market.mvp.ui.utils

import com.melritec.common.manager.ConfigManager2

/** Market features the server turns on. */
object FeatureGate {

    /** The stock page's broker holdings tab (server switch "stockdetail_broker"). */
    fun isBrokerEnabled(): Boolean = ConfigManager2.getInstance().isSwitchOn("stockdetail_broker")

    /** The portrait chart pauses its overlays with the page (server switch "stockdetail_chart_pause"). */
    fun isEnabled(): Boolean = ConfigManager2.getInstance().isSwitchOn("stockdetail_chart_pause")

    /** The landscape chart's overlay (compare stocks) entrance (server switch "stock.charts.overlay"). */
    fun isOverlayEnabled(): Boolean = ConfigManager2.getInstance().isSwitchOn("stock.charts.overlay")
}
