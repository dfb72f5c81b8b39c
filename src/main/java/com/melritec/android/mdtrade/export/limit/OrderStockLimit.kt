package com.melritec.android.mdtrade.export.limit

import com.melritec.android.mdtrade.export.R
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.common.utils.ToastUtils

/** No trade when the account's order info says it may not trade the counter; without the info the order form asks again. */
class OrderStockLimit(private val orderStockInfo: OrderStockInfo?) : TradeLimitRule {
    override fun check(context: LimitContext): Boolean {
        if (orderStockInfo != null && (!orderStockInfo.isSupport_trade() || "3" == orderStockInfo.restricted)) {
            ToastUtils.showToast(R.string.market_unsupport_buy_sell)
            return false
        }
        return true
    }
}
