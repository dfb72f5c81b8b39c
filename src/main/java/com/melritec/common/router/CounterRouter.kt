package com.melritec.common.router

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/** Links that name a stock by symbol ("AAPL.US", or "AAPL" with its market) reach its counter id ("ST/US/AAPL"). */
object CounterRouter {

    class resolver private constructor() {
        private val cache = ConcurrentHashMap<String, String>()

        /** The id an earlier request found for the symbol; null when none did yet. */
        fun getCounterIdBySymbol(symbol: String?): String? = symbol?.let { cache[it] }

        fun requestCounterIdBySymbol(scope: CoroutineScope, market: String, symbol: String?, callback: (String?, Exception?) -> Unit) {
            scope.launch {
                val dot = symbol?.lastIndexOf('.') ?: -1
                val code = if (dot > 0) symbol!!.substring(0, dot) else symbol
                val mkt = if (dot > 0) symbol!!.substring(dot + 1) else market
                if (code.isNullOrEmpty() || mkt.isEmpty()) {
                    callback(null, IllegalArgumentException("no market in symbol $symbol"))
                } else {
                    val id = "ST/${mkt.uppercase()}/$code"
                    cache[symbol!!] = id
                    callback(id, null)
                }
            }
        }

        companion object {
            @JvmStatic
            val instance: resolver by lazy { resolver() }
        }
    }
}
