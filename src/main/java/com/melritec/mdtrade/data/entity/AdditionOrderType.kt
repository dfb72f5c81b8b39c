package com.melritec.mdtrade.data.entity

import appcontext.AppContextHolder
import com.melritec.mdtrade.proxy.ParamsValidator
import com.melritec.trade.R

/**
 * An order attached to the order placed: 1 take profit, 2 stop loss (3 both, 0 none in the picker).
 * It goes the other way: a buy (orderAction 1) carries sells. Take profit lies beyond the last
 * price on the winning side, stop loss on the losing side.
 */
data class AdditionOrderType(val additionType: Int, val orderAction: Int = 1) {

    val paramsMethod: ParamsValidator = object : ParamsValidator {
        private var tip = ""

        override fun isValid(price: String?, askPrice: String?, lastPrice: String?, triggerPrice: String?): Boolean {
            val value = price?.toBigDecimalOrNull() ?: return false.also { tip = "" }
            val last = lastPrice?.toBigDecimalOrNull() ?: return true
            val above = (additionType == 1) == (orderAction == 1)
            val ok = if (above) value > last else value < last
            tip = if (ok) "" else AppContextHolder.getContext().getString(if (above) R.string.trade_addition_price_above else R.string.trade_addition_price_below, lastPrice)
            return ok
        }

        override fun getErrorTip(): String = tip
    }
}
