/*
 * Forwards other modules' order requests and holds no state of its own. Refreshing, listeners and
 * order lists go to the OrderManager singleton, which is looked up again on every call. Building
 * rows and the cancel dialog go to DealVisibilityUtils. The three view factories build a new view
 * for the given context each time.
 */
package com.melritec.mdtrade.service

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.view.StockDetailOrderProviderView
import com.melritec.core.network.TrackLogData
import com.melritec.mdtrade.activity.OptionsOrderTodayListActivity
import com.melritec.mdtrade.manager.OrderManager
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.widget.strategy.StockDetailGridOrderView
import com.melritec.mdtrade.widget.view.StockDetailOrderView
import com.melritec.mdtrade.widget.view.StockDetailRspOrderView

/**
 * The account's orders for other modules: today's orders as OrderManager keeps them from the
 * server, their listeners and the cancel dialog. Members that no caller reaches are not written.
 */
@Route(path = "/trade/order/service")
class OrderServiceImpl : OrderService {

    /**
     * Nothing is prepared when the router creates this service; each call reaches OrderManager
     * when it is made.
     */
    override fun init(context: Context?) {
    }

    /**
     * This is a getter, not a stored field: each use asks OrderManager.getInstance() again, so the
     * service keeps no reference of its own to the manager.
     */
    private val manager get() = OrderManager.getInstance()

    /**
     * Refreshes with no result callback. The middle argument is null here and in refreshWealthData
     * alike, so the two differ only in whether refreshDataResult is passed on.
     */
    override fun refresh(refreshWealth: Boolean) = manager.refreshData(refreshWealth, null, null)

    override fun refreshWealthData(refreshWealth: Boolean, refreshDataResult: OrderService.RefreshDataResult?) =
        manager.refreshData(refreshWealth, null, refreshDataResult)

    /**
     * lifecycleOwner may be null and is passed on unchanged; what it means for the listener's
     * lifetime is decided in OrderManager.addOrderListener.
     */
    override fun registerOrderWatcher(lifecycleOwner: LifecycleOwner?, orderWatcher: OrderListener) =
        manager.addOrderListener(lifecycleOwner, orderWatcher)

    /**
     * Takes the listener alone, so a listener added with a lifecycle owner is removed the same
     * way.
     */
    override fun unregisterOrderWatcher(orderWatcher: OrderListener) = manager.removeOrderListener(orderWatcher)

    override fun getAllOrders(): MutableList<Order> = manager.orders

    /**
     * A null counter id reaches OrderManager as an empty id rather than as null.
     */
    override fun getOrdersByCounterId(mCounterId: String?): MutableList<Order> = manager.getOrders(mCounterId.orEmpty())

    /**
     * Gives one OrderCompose per order, in the order given. A null list gives an empty mutable
     * list, and composing does not read trackLogData.
     */
    override fun composeOrders(orders: List<Order>?, trackLogData: TrackLogData?): MutableList<OrderCompose> =
        DealVisibilityUtils.composeOrders(orders, trackLogData)

    /**
     * The dialog needs the activity for its fragment manager and for the lifecycle of the withdraw
     * request. With a null activity nothing is shown and iOrderControlListener hears nothing.
     */
    override fun showOrderControlDialog(activity: FragmentActivity?, order: OrderCompose?, iOrderControlListener: OrderService.OrderControlListener?) {
        // Inside, a null order, or one without an id, also returns before any dialog. On confirm,
        // the withdrawn order goes to OrderManager.onOrderChanged before the listener's
        // onOrderSuccess.
        if (activity != null) DealVisibilityUtils.showCancelOrderDialog(activity, order, iOrderControlListener)
    }

    /** The orders of options written on the underlying (all orders for no underlying). */
    override fun filterOrdersByUnderlying(underlyingCounterId: String?, orders: List<Order>?): MutableList<Order> =
        orders.orEmpty().filter { underlyingCounterId.isNullOrEmpty() || underlyingCounterId.equals(it.underlying_counter_id, true) }.toMutableList()

    /** A counter the trade panel takes. */
    override fun isStockTradable(counterId: String?): Boolean = DealCalcHelper.isSupportDeal(counterId)

    /** A counter with an order still working today. */
    override fun isCounterOrderable(counterId: String?): Boolean =
        !counterId.isNullOrEmpty() && manager.getOrders(counterId).any { DealVisibilityUtils.isOrderOpen(it.status) }

    /** Today's orders of the underlying's options (OptionsOrderTodayListActivity), over the screen on top. */
    override fun showUnderlyingOrders(underlyingCounterId: String?, fragmentManager: FragmentManager) =
        OptionsOrderTodayListActivity.start(AppContextHolder.getTopActivity(), underlyingCounterId)

    private fun absent(): Nothing = throw UnsupportedOperationException("not in the build yet")

    /**
     * Each of the three factories builds a new view on every call: StockDetailGridOrderView for
     * stock detail, StockDetailRspOrderView for the order list and StockDetailOrderView for a
     * stock's orders.
     */
    override fun createStockDetailOrderView(context: Context): StockDetailOrderProviderView = StockDetailGridOrderView(context)
    override fun createOrderListView(context: Context): StockDetailOrderProviderView = StockDetailRspOrderView(context)
    override fun createStockOrderView(context: Context): StockDetailOrderProviderView = StockDetailOrderView(context)
    override fun getOrderDisplayTexts(context: Context?, order: Order?): Array<String> = absent()
    override fun filterOrdersByCurrency(orders: List<Order>?, currency: String?): MutableList<Order>? = absent()
    override fun filterOrdersByMarket(orders: List<Order>?, market: String?): MutableList<Order>? = absent()
    override fun getOrderSupportText(counterId: String?, darkOrder: Boolean, tradeStatus: Int?, trade_sub_status: Int?, orderInfoSupport: Set<String>?): String = absent()
    override fun getOrderStatusTextRes(context: Context?, orderStatus: String?): Int = absent()
    override fun getOrderStatusPriority(status: String?): Int = absent()
    override fun joinOrderTexts(orders: List<OrderCompose>?, needBrackets: Boolean?): String? = absent()
    override fun isOrderTypeSupported(orderType: String?): Boolean = absent()
    override fun getOrderStatusText(context: Context?, orderStatus: String?): String? = absent()
    override fun isOrderActive(orderStatus: String?): Boolean = absent()
    override fun isOrderFinished(orderStatus: String?): Boolean = absent()
    override fun isOrderPending(orderStatus: String?): Boolean = absent()
    override fun isOrderModifiable(orderStatus: String?): Boolean = absent()
    override fun openOrderPage(context: Context?) = absent()
    override fun showDealConfirmDialog(
        exchange: String?, price: String?, qty: String, dealType: String, mTotalPrice: Double?, mFinancingInclude: String?,
        currencyBalance: Double, orderAction: Int, forceOnlyRth: String?, dealInfoBean: DealInfoBean, orderStockInfo: OrderStockInfo?,
        tradeStatus: Int?, tradeStatusTrade: Int?, subStatus: Int?, tradeSubStatus: Int?, latency: Boolean?,
        fragmentActivity: FragmentActivity, showDoubleCheck: Boolean, commission: String?, platform: String?, third: String?,
        pageTag: String?, callback: (placeOrderSuccess: Boolean?, order: Order?, error: String?, errorCode: Int?) -> Unit,
    ) = absent()
}
