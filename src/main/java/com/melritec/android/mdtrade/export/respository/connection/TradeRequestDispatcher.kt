package com.melritec.android.mdtrade.export.respository.connection

import callback.RequestCallback
import com.melritec.android.mdtrade.export.entity.BuyLimit
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.respository.TradeConnectionStrategy
import com.melritec.common.global.entity.SimulateAssetCalculation
import com.melritec.mdtrade.data.api.OrderApi
import java.util.concurrent.atomic.AtomicInteger

/**
 * The trade requests over HTTP (OrderApi), where a call over the socket fails. Answers come on the main thread.
 */
class TradeRequestDispatcher private constructor() {

    companion object {
        private val instance = TradeRequestDispatcher()

        @JvmStatic
        fun getInstance(): TradeRequestDispatcher = instance
    }

    private val requestIds = AtomicInteger()

    /** What the account can buy and sell at [submitPrice] (getMaxQty takes the counter and the price only). */
    fun estimateBuyLimit(
        submitPrice: String?,
        counterId: String?,
        market: String?,
        settlementCurrency: String?,
        orderId: String?,
        orderIdStr: String?,
        action: Int?,
        orderType: String?,
        fractionalShares: Boolean?,
        cacheKeyPrefix: String?,
        requestLister: TradeConnectionStrategy.RequestListener,
    ) {
        val cacheKey = "$cacheKeyPrefix-http${requestIds.incrementAndGet()}"
        if (!requestLister.isActive(cacheKey)) return
        OrderApi.getInstance().getMaxQty(counterId, submitPrice).enqueue(object : RequestCallback<BuyLimit>() {
            override fun onReqSuccess(result: BuyLimit?) = requestLister.notifyBuyLimit(cacheKey, result)

            override fun onReqFailed(code: Int, message: String?) = requestLister.onError(message)
        })
    }

    /** What the order leaves the account, from what it can trade at [submitPrice] before it. */
    fun simulateAssetCalculation(
        submitPrice: String?,
        orderId: String?,
        quantity: String?,
        orderStockInfo: OrderStockInfo?,
        dealInfoBean: DealInfoBean,
        listener: TradeConnectionStrategy.SimulateAssetListener,
    ) {
        OrderApi.getInstance().getMaxQty(dealInfoBean.counterId, submitPrice).enqueue(object : RequestCallback<BuyLimit>() {
            override fun onReqSuccess(result: BuyLimit?) = listener.notifySimulateResult(
                result?.let { SimulateAssetCalculation.afterOrder(it.cash_max_qty, it.sellable_qty, dealInfoBean.orderAction, quantity) })

            override fun onReqFailed(code: Int, message: String?) = listener.notifySimulateResult(null)
        })
    }
}
