package com.melritec.android.mdmarket.export.util

/** Ids of the chart engine's views: one per key (a view's toString()), the same while held, free again after release. */
object ChartViewIdManager {
    private val ids = HashMap<String, Int>()

    /** The key's id: the one it holds, else the lowest free id (from 1). */
    @JvmStatic
    @Synchronized
    fun obtain(key: String): Int = ids.getOrPut(key) { generateSequence(1) { it + 1 }.first { it !in ids.values } }

    @JvmStatic
    @Synchronized
    fun release(key: String) {
        ids.remove(key)
    }

    /** A sub-market's broker queue setting: whether its exchange has a broker queue (MarketConfig4.getBrokerConfig). */
    class BrokerConfig(val hasBroker: Boolean)
}
