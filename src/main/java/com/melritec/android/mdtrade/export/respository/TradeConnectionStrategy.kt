package com.melritec.android.mdtrade.export.respository

import com.melritec.android.mdtrade.export.entity.BuyLimit
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.MlegAvailableOpenQuantity
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.common.global.entity.SimulateAssetCalculation

/**
 * A channel the order form's trade requests go through (the socket: WsTradeConnectionStrategy); its answers
 * reach the listener handed in.
 */
interface TradeConnectionStrategy {

    /** Answers come as they change (a socket) rather than only when asked. */
    fun isRealtime(): Boolean

    fun getChannelName(): String

    /** What an order of [quantity] at [submit_price] would leave the account (the deal's counter and side). */
    fun simulateAssetCalculation(
        submit_price: String?,
        order_id: String?,
        quantity: String?,
        orderStockInfo: OrderStockInfo?,
        dealInfoBean: DealInfoBean,
        listener: SimulateAssetListener,
    )

    /** What the account can buy and sell of [counterId] at [submitPrice]; answered under a key made from [cacheKeyPrefix]. */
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
        requestLister: RequestListener,
    )

    /** Hears the answers of estimateBuyLimit, each with the key of its request. */
    interface RequestListener {
        fun notifyBuyLimit(cacheKey: String?, buyLimit: BuyLimit?)

        /** What a multi-leg (option strategy) order can open, where an answer gives it. */
        fun notifyMlegOpenQuantity(cacheKey: String?, data: MlegAvailableOpenQuantity?)

        fun onError(message: String?)

        /** The request under [cacheKey] is still wanted: one that is not is neither sent nor shown. */
        fun isActive(cacheKey: String?): Boolean
    }

    interface SimulateAssetListener {
        /** The result, or null when none came. */
        fun notifySimulateResult(result: SimulateAssetCalculation?)
    }
}
