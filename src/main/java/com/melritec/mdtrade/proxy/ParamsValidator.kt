package com.melritec.mdtrade.proxy

/** Checks an attached order's price before it goes with the order; getErrorTip tells why the last check failed. */
interface ParamsValidator {
    fun isValid(price: String?, askPrice: String?, lastPrice: String?, triggerPrice: String?): Boolean

    fun getErrorTip(): String
}
