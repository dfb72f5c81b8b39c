package com.melritec.mdtrade.proxy

/**
 * Tells the views that show regular investment plans (the stock page's plan card) that a plan changed, by its id.
 */
object PlaceOrderListenerHub {
    private val listeners = mutableListOf<(String?) -> Unit>()

    fun addListener(listener: (String?) -> Unit) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: (String?) -> Unit) {
        listeners.remove(listener)
    }
}
