package com.melritec.android.mdmarket.export.manager

import java.util.concurrent.ConcurrentHashMap

/** Market data the open stock pages share, by key; the detail page drops it when it closes. */
object MarketDataManager {
    private val data = ConcurrentHashMap<String, Any>()

    fun clear() {
        data.clear()
    }
}
