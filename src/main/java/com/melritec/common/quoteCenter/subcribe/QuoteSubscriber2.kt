package com.melritec.common.quoteCenter.subcribe

/**
 * Receives pushed quote data of type T for the counters it subscribed to.
 */
interface QuoteSubscriber2<T> {
    fun onReceiveData(data: T?)

    fun onSubscribe() {}

    fun onUnSubscribe() {}

    /** Whether it takes pushes of the given command code. */
    fun accept(cmdCode: Int): Boolean = true
}
