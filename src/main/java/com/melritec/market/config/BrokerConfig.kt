package com.melritec.market.config

import com.melritec.common.global.entity.StockBroker
import com.melritec.common.manager.ConfigManager2

/** The brokers of each market's broker queue, by id, from the server setting "brokers" ({market: {id: name}}). */
class BrokerConfig private constructor() {
    /** The broker [id] of [market]; null when the id or the market's list is unknown. */
    fun getBroker(market: String?, id: Int?): StockBroker? {
        if (market == null || id == null) return null
        val names = ConfigManager2.getInstance().getConfig("brokers")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.get(market)?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
        val name = names.get(id.toString())?.takeIf { it.isJsonPrimitive }?.asString ?: return null
        return StockBroker(id, name)
    }

    companion object {
        private val instance = BrokerConfig()

        @JvmStatic
        fun getInstance(): BrokerConfig = instance
    }
}
