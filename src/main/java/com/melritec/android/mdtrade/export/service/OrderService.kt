/*
 * Declares the order module's routing-provider contract. Through it, callers watch orders, query
 * and filter the order list, classify order status strings, show control and confirmation dialogs,
 * create order views and trigger refreshes. The two nested listener interfaces give default no-op
 * bodies to every method except onOrderSuccess, so implementers override only what they use.
 */
package com.melritec.android.mdtrade.export.service

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.android.mdtrade.export.view.StockDetailOrderProviderView
import com.melritec.core.network.TrackLogData

interface OrderService : IProvider {
    /**
     * Registration accepts a nullable LifecycleOwner, while unregistration needs only the watcher
     * instance.
     */
    fun registerOrderWatcher(lifecycleOwner: LifecycleOwner?, orderWatcher: OrderListener)
    fun unregisterOrderWatcher(orderWatcher: OrderListener)
    /**
     * May return null, unlike getOrdersByCounterId and composeOrders, which return non-null lists.
     */
    fun getAllOrders(): MutableList<Order>?
    fun showOrderControlDialog(
        activity: FragmentActivity?,
        order: OrderCompose?,
        iOrderControlListener: OrderControlListener?,
    )

    fun createStockDetailOrderView(context: Context): StockDetailOrderProviderView
    fun createOrderListView(context: Context): StockDetailOrderProviderView

    fun refreshWealthData(
        refreshWealth: Boolean,
        refreshDataResult: RefreshDataResult?,
    )

    /**
     * The TrackLogData parameter is nullable, so callers may compose orders without tracking data.
     */
    fun composeOrders(orders: List<Order>?, trackLogData: TrackLogData?): MutableList<OrderCompose>
    fun getOrderDisplayTexts(context: Context?, order: Order?): Array<String>
    /**
     * Every field passed to the callback is nullable. A caller must therefore check
     * placeOrderSuccess, order, error and errorCode independently rather than assume that one
     * implies the others.
     */
    fun showDealConfirmDialog(
        exchange: String?,
        price: String?,
        qty: String,
        dealType: String,
        mTotalPrice: Double?,
        mFinancingInclude: String?,
        currencyBalance: Double,
        orderAction: Int,
        forceOnlyRth: String?,
        dealInfoBean: DealInfoBean,
        orderStockInfo: OrderStockInfo?,
        tradeStatus: Int?,
        tradeStatusTrade: Int?,
        subStatus: Int?,
        tradeSubStatus: Int?,
        latency: Boolean?,
        fragmentActivity: FragmentActivity,
        showDoubleCheck: Boolean,
        commission: String?,
        platform: String?,
        third: String?,
        pageTag: String?,
        callback: (placeOrderSuccess: Boolean?, order: Order?, error: String?, errorCode: Int?) -> Unit,
    )

    fun getOrdersByCounterId(mCounterId: String?): MutableList<Order>
    /**
     * Returns a non-null list, while filterOrdersByCurrency and filterOrdersByMarket below may
     * return null.
     */
    fun filterOrdersByUnderlying(
        underlyingCounterId: String?,
        orders: List<Order>?,
    ): MutableList<Order>

    fun showUnderlyingOrders(underlyingCounterId: String?, fragmentManager: FragmentManager)

    fun filterOrdersByCurrency(
        orders: List<Order>?,
        currency: String?,
    ): MutableList<Order>?

    fun filterOrdersByMarket(
        orders: List<Order>?,
        market: String?,
    ): MutableList<Order>?

    fun isStockTradable(
        counterId: String?,
    ): Boolean

    /**
     * Takes only a counterId, as isStockTradable does, and both return a non-null Boolean.
     */
    fun isCounterOrderable(counterId: String?): Boolean
    fun getOrderSupportText(
        counterId: String?,
        darkOrder: Boolean,
        tradeStatus: Int?,
        trade_sub_status: Int?,
        orderInfoSupport: Set<String>?,
    ): String

    fun createStockOrderView(context: Context): StockDetailOrderProviderView
    fun refresh(refreshWealth: Boolean)
    /**
     * Returns an Int counterpart to the String from getOrderStatusText for the same status string.
     */
    fun getOrderStatusTextRes(context: Context?, orderStatus: String?): Int
    fun getOrderStatusText(context: Context?, orderStatus: String?): String?
    fun isOrderFinished(orderStatus: String?): Boolean
    fun isOrderActive(orderStatus: String?): Boolean
    fun isOrderPending(orderStatus: String?): Boolean
    /**
     * Returns an Int rank for a status string.
     */
    fun getOrderStatusPriority(status: String?): Int
    fun joinOrderTexts(orders: List<OrderCompose>?, needBrackets: Boolean?): String?
    fun isOrderTypeSupported(orderType: String?): Boolean
    fun isOrderModifiable(orderStatus: String?): Boolean
    fun openOrderPage(context: Context?)

    /**
     * Only onOrderSuccess must be implemented. onOrderFail and cancel default to doing nothing.
     */
    interface OrderControlListener {
        fun onOrderSuccess(order: OrderCompose?)
        fun onOrderFail(code: Int?, msg: String?) {}
        fun cancel() {}
    }

    /**
     * Both methods have empty defaults, so an empty object expression is a valid implementation.
     */
    interface RefreshDataResult {
        fun onSuccess() {}
        fun onRefreshFail(code: Int?, msg: String?) {}
    }
}
