package com.melritec.android.mdtrade.export.util

import com.melritec.common.manager.ConfigManager2

/**
 * Rules of the order pages. What the server switches on (ConfigManager2) decides which trade
 * features show.
 */
class DealCalcHelper {
    companion object {
        /** The order lists may be filtered by status (the order query settings page offers it). */
        @JvmStatic
        fun isOrderQueryOptionEnabled(): Boolean = ConfigManager2.getInstance().isEnabled("order_query_option")

        /** Strategy orders (grid, plans) have their own tab in the order list. */
        @JvmStatic
        fun isStrategicOrderEnabled(): Boolean = ConfigManager2.getInstance().isEnabled("strategic_order")

        /** The quick trade panel offers a choice of modes. */
        @JvmStatic
        fun isQuickDealModeSupported(): Boolean = ConfigManager2.getInstance().isEnabled("quick_deal_mode")
    }
}
