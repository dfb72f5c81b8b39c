package com.melritec.libcomment.util

import androidx.lifecycle.LifecycleOwner
import callback.RequestCallback
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.common.global.entity.Stock
import com.melritec.common.router.ServiceRouter
import com.melritec.mdtrade.data.api.OrderApi

/** Checks before a writer shares trades in a post: an opened account, and orders of the stock to share. */
class StockTradeChecker {

    companion object {
        @JvmStatic
        fun isAccountOpened(): Boolean = !ServiceRouter.accountService().isAccountNotOpened()

        /** [callback] true when the account has orders of [stock] (today's or earlier ones). */
        @JvmStatic
        fun checkOrders(owner: LifecycleOwner, stock: Stock?, callback: (Boolean) -> Unit) {
            OrderApi.getInstance().getHistoryOrders(stock?.getCounter_id()).bindLifecycle(owner)
                .enqueue(object : RequestCallback<List<Order>>() {
                    override fun onReqSuccess(result: List<Order>?) = callback(!result.isNullOrEmpty())

                    override fun onReqFailed(code: Int, message: String?) = callback(false)
                })
        }
    }
}
