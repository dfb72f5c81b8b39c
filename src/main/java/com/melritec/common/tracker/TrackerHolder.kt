package com.melritec.common.tracker

/** Ping times (ms) to the mainland and the Hong Kong hosts, the last five each, sent with the engine's device headers. */
object TrackerHolder {
    @JvmField
    val cnPings = ArrayList<Long>()

    @JvmField
    val hkPings = ArrayList<Long>()
}
