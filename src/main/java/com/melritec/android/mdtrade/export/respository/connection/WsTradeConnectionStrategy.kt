/*
 * Sends trade requests over the WS channel through TradeApiClient, building protobuf requests from
 * nullable inputs: null strings become "", a null action becomes 0 and a null fractionalShares
 * becomes false. Each request carries a callback that keeps every original argument. On failure
 * the callback replays the same call through TradeRequestDispatcher, and on success it converts
 * the response and delivers it to the listener on the main thread. Buy-limit estimates also build
 * a cache key from the caller's prefix and the WS request id. The listener's isActive check on
 * that key decides whether the request is sent at all.
 */
package com.melritec.android.mdtrade.export.respository.connection

import com.melritec.android.mdtrade.export.api.TradeApiClient
import com.melritec.android.mdtrade.export.entity.BuyLimit
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.MlegAvailableOpenQuantity
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.respository.TradeConnectionStrategy
import com.melritec.common.global.entity.convertSimulateAssetCalculation
import com.melritec.common.kotlin.extends_.toSafeLong
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.quotews.QuoteWsCallback
import com.melritec.common.utils.DebugUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.LogUtils
import lb.order.connect.OrderPB

class WsTradeConnectionStrategy : TradeConnectionStrategy {

    /**
     * Reports this channel as realtime; getChannelName below labels it "WS".
     */
    override fun isRealtime(): Boolean = true

    override fun getChannelName(): String = "WS"

    override fun simulateAssetCalculation(
        submit_price: String?,
        order_id: String?,
        quantity: String?,
        orderStockInfo: OrderStockInfo?,
        dealInfoBean: DealInfoBean,
        listener: TradeConnectionStrategy.SimulateAssetListener,
    ) {
        // order_id goes through toSafeLong, and the market comes from QuoteUtils.getMarket on the
        // counterId, falling back to "" when that returns null.
        val build = OrderPB.SimulateAssetCalculationRequest.newBuilder()
            .setSubmitPrice(submit_price ?: "")
            .setCounterId(dealInfoBean.counterId ?: "")
            .setSettlementCurrency(orderStockInfo?.settlementCurrency ?: "")
            .setOrderId(order_id.toSafeLong())
            .setAction(dealInfoBean.orderAction)
            .setMarket(QuoteUtils.getMarket(dealInfoBean.counterId) ?: "")
            .setQuantity(quantity ?: "")
            .build()
        // The callback is given every raw argument, not the built request, so that a failed WS
        // call can be reissued with identical inputs on the other channel.
        TradeApiClient.getInstance().simulateAssetCalculation(build).send(
            SimulateAssetCallback(
                listener,
                submit_price,
                order_id,
                quantity,
                orderStockInfo,
                dealInfoBean
            )
        )
    }

    /**
     * Both outcomes reach the same listener: directly on success, or through
     * TradeRequestDispatcher on failure. The caller therefore does not need to know which channel
     * produced the result.
     */
    private class SimulateAssetCallback(
        val listener: TradeConnectionStrategy.SimulateAssetListener,
        val submitPrice: String?,
        val orderId: String?,
        val quantity: String?,
        val orderStockInfo: OrderStockInfo?,
        val dealInfoBean: DealInfoBean,
    ) : QuoteWsCallback<OrderPB.SimulateAssetCalculationResponse?> {
        override fun onQuoteWSFail(statusCode: Int, msg: String?) {
            // Logging only happens in debug builds. The status code and message are logged but not
            // passed on, because the fallback request replaces the error.
            if (DebugUtils.isDebug()) LogUtils.debug("ITradeConnectionStrategy", "simulateAssetCalculation onQuoteWSFail: $statusCode, $msg")
            // WS 请求失败后改由 TradeRequestDispatcher 请求
            TradeRequestDispatcher.getInstance().simulateAssetCalculation(submitPrice, orderId, quantity, orderStockInfo, dealInfoBean, listener)
        }

        /**
         * The response may be null; it is handed to convertSimulateAssetCalculation unchanged.
         */
        override fun onQuoteWSSuccess(data: OrderPB.SimulateAssetCalculationResponse?) {
            if (DebugUtils.isDebug()) LogUtils.debug("ITradeConnectionStrategy", "simulateAssetCalculation onQuoteWSSuccess: $data")
            // Both the conversion and the listener notification run inside the main-thread block.
            ThreadUtils.runOnMainThread {
                listener.notifySimulateResult(data.convertSimulateAssetCalculation())
            }

        }

    }

    /**
     * Forwards all four listener calls to the delegate unchanged. requestBuyLimit uses it to wrap
     * the original listener before handing it to TradeRequestDispatcher on the fallback path.
     */
    class RequestListenerWrapper(private val delegate: TradeConnectionStrategy.RequestListener) :
        TradeConnectionStrategy.RequestListener {
        override fun notifyBuyLimit(cacheKey: String?, buyLimit: BuyLimit?) =
            delegate.notifyBuyLimit(cacheKey, buyLimit)

        override fun notifyMlegOpenQuantity(
            cacheKey: String?,
            data: MlegAvailableOpenQuantity?
        ) = delegate.notifyMlegOpenQuantity(cacheKey, data)

        override fun onError(message: String?) =
            delegate.onError(message)

        /**
         * Forwarding isActive means any activity check made on the fallback path still consults
         * the original listener.
         */
        override fun isActive(cacheKey: String?): Boolean =
            delegate.isActive(cacheKey)
    }

    /**
     * 估算可买数量
     */
    override fun estimateBuyLimit(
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
        // Null inputs are replaced with defaults here, so the protobuf builder never receives
        // null. For example, action null becomes 0 and fractionalShares null becomes false.
        val request = OrderPB.EstimateAvailableBuyLimitRequest.newBuilder()
            .setSubmitPrice(submitPrice ?: "")
            .setCounterId(counterId ?: "")
            .setMarket(market ?: "")
            .setSettlementCurrency(settlementCurrency ?: "")
            .setAction(action ?: 0)
            .setOrderType(orderType ?: "")
            .setOrderId(orderId.toSafeLong())
            .setFractionalShares(fractionalShares ?: false)
            .build()
        // The request is created but not yet sent, so its requestId() is available for the cache
        // key before the activity check.
        val wsRequest = TradeApiClient.getInstance().estimateAvailableBuyLimit(request)
        // With prefix "buy" and request id 17 the key is "buy-17". A null prefix gives "null-17",
        // because Kotlin templates render null as "null".
        val cacheKey = "$cacheKeyPrefix-${wsRequest.requestId()}"
        // cacheKey 已不再活跃时不发送请求
        if (!requestLister.isActive(cacheKey)) {
            if (DebugUtils.isDebug()) LogUtils.debug("ITradeConnectionStrategy", "request cancelled for cacheKey: $cacheKey $request")
            // The request is dropped silently: nothing is sent and no listener method is called.
            return
        }
        if (DebugUtils.isDebug()) LogUtils.debug("WsTradeBuyLimitStrategy", "send Request for cacheKey: $cacheKey $request")
        // Passing this strategy lets the callback reach the private requestBuyLimit for its
        // fallback.
        wsRequest.send(
            EstimateBuyLimitCallback(
                cacheKey,
                requestLister,
                this,
                submitPrice,
                counterId,
                market,
                settlementCurrency,
                orderId,
                orderIdStr,
                action,
                orderType,
                fractionalShares,
                cacheKeyPrefix,
            )
        )
    }

    /**
     * The fallback passes the original cacheKeyPrefix, not the WS cacheKey, and wraps the listener
     * in RequestListenerWrapper before handing both to TradeRequestDispatcher.
     */
    private fun requestBuyLimit(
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
        TradeRequestDispatcher.getInstance().estimateBuyLimit(
            submitPrice,
            counterId,
            market,
            settlementCurrency,
            orderId,
            orderIdStr,
            action,
            orderType,
            fractionalShares,
            cacheKeyPrefix,
            RequestListenerWrapper(requestLister),
        )
    }

    /**
     * Holds the WS cacheKey for success notifications and the full argument set for the fallback.
     */
    class EstimateBuyLimitCallback(
        private val cacheKey: String,
        private val requestLister: TradeConnectionStrategy.RequestListener,
        private val strategy: WsTradeConnectionStrategy,
        private val submitPrice: String?,
        private val counterId: String?,
        private val market: String?,
        private val settlementCurrency: String?,
        private val orderId: String?,
        private val orderIdStr: String?,
        private val action: Int?,
        private val orderType: String?,
        private val fractionalShares: Boolean?,
        private val cacheKeyPrefix: String?,
    ) : QuoteWsCallback<OrderPB.EstimateAvailableBuyLimitResponse?> {
        /**
         * statusCode and msg are ignored; any failure triggers the dispatcher fallback with the
         * same arguments.
         */
        override fun onQuoteWSFail(statusCode: Int, msg: String?) {
            // WS 请求失败后改由 TradeRequestDispatcher 请求
            strategy.requestBuyLimit(
                submitPrice,
                counterId,
                market,
                settlementCurrency,
                orderId,
                orderIdStr,
                action,
                orderType,
                fractionalShares,
                cacheKeyPrefix,
                requestLister,
            )
        }

        override fun onQuoteWSSuccess(data: OrderPB.EstimateAvailableBuyLimitResponse?) {
            // Unlike the simulate path, the conversion runs on the callback's thread, and only the
            // notification is posted to the main thread.
            val buyLimit = BuyLimit.convertPbToBuyLimit(data)
            if (DebugUtils.isDebug()) LogUtils.debug("ITradeConnectionStrategy", "onQuoteWSSuccess for cacheKey: $cacheKey, buyLimit: $buyLimit")
            ThreadUtils.runOnMainThread {
                // The listener receives the WS cacheKey, which lets it match the result to the
                // request it approved through isActive.
                requestLister.notifyBuyLimit(cacheKey, buyLimit)
            }
        }

    }

}
