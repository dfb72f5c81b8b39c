package com.melritec.market.config

import android.text.TextUtils
import com.melritec.common.manager.ConfigManager2

/**
 * The markets' chart settings the server gives (the trading days and sessions the OpenGL charts lay out).
 */
class MarketConfig2 private constructor() {

    /** The server's trading-day settings of the charts (JSON text under "tradeday_config"); null when the server has none. */
    class MarketConfigure(@JvmField val tradeday_config: String)

    fun getMarketConfigure(): MarketConfigure? {
        val config = ConfigManager2.getInstance().getString("tradeday_config")
        return if (TextUtils.isEmpty(config)) null else MarketConfigure(config)
    }

    companion object {
        private val config by lazy { MarketConfig2() }

        @JvmStatic
        fun getInstance(): MarketConfig2 = config
    }
}
