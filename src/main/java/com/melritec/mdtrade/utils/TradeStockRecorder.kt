package com.melritec.mdtrade.utils

import com.melritec.android.mdtrade.export.entity.OrderStockInfo

/** The stocks an order was last tried for on the order page, newest first (at most 20). */
object TradeStockRecorder {
    private val recent = ArrayList<OrderStockInfo>()

    @JvmStatic
    @Synchronized
    fun record(info: OrderStockInfo?) {
        if (info == null) return
        recent.remove(info)
        recent.add(0, info)
        if (recent.size > 20) recent.removeAt(recent.size - 1)
    }
}
