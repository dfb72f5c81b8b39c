package com.melritec.common.global.entity

import lb.order.connect.OrderPB
import java.math.BigDecimal

/** What an order would leave the account: what its cash could still buy and what it could still sell of the counter. */
class SimulateAssetCalculation(val cashMaxQty: String?, val sellableQty: String?) {

    companion object {
        /**
         * From what the account can trade before an order of [quantity] on side [action] (1 buy, 2 sell) at the same
         * price: a buy takes its quantity off what the cash buys, a sell off what may be sold and back to the cash.
         */
        @JvmStatic
        fun afterOrder(cashMaxQty: String?, sellableQty: String?, action: Int, quantity: String?): SimulateAssetCalculation {
            val qty = quantity?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val cash = cashMaxQty?.toBigDecimalOrNull()
            val sellable = sellableQty?.toBigDecimalOrNull()
            return if (action == 2) SimulateAssetCalculation(cash?.add(qty)?.toPlainString(), sellable?.subtract(qty)?.toPlainString())
            else SimulateAssetCalculation(cash?.subtract(qty)?.toPlainString(), sellableQty)
        }
    }
}

/** The socket's answer as the entity; null when none came. */
fun OrderPB.SimulateAssetCalculationResponse?.convertSimulateAssetCalculation(): SimulateAssetCalculation? =
    this?.let { SimulateAssetCalculation(it.cashMaxQty.ifEmpty { null }, it.sellableQty.ifEmpty { null }) }
