/*
 * Shows the current stock's orders on a detail page: today's orders, capped per kind, plus a link
 * to order history. loadData starts an asynchronous history request and builds today's list at
 * once, and both paths end in refreshOrderView. That method chooses visibility from
 * hasHistoryOrder and orderComposes, inflates the view stub once, and sets the history link's
 * route. While attached, the view rebuilds today's list on OrderManager order changes and reacts
 * to HideEvent on the EventBus.
 */
package com.melritec.mdtrade.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import guide.NightGuideManager
import com.melritec.android.mdmarket.export.util.MarketTracker
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.android.mdtrade.export.service.ExportServiceManager
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.android.mdtrade.export.view.StockDetailOrderProviderView
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.kotlin.extends_.ListExtKt2
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.network.TrackLogData
import com.melritec.core.uitls.CollectionUtils
import com.melritec.mdtrade.adapter.StockOrderAdapter
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.manager.OrderManager
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeLayoutStockDetailOrderViewstubBinding

import callback.RequestCallback
import event.HideEvent
import eventbus.EventBusRegistry

import unnamed.setVisible
import unnamed.showViews
import unnamed.goneViews

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StockDetailOrderView : StockDetailOrderProviderView, OrderListener {

    private lateinit var binding: TradeLayoutStockDetailOrderViewstubBinding

    private val orderComposes by lazy { mutableListOf<OrderCompose>() }
    private var orderAdapter: StockOrderAdapter
    private var inflatedView: View? = null

    /**
     * Set only by getHistoryOrder. A failed request leaves the previous value unchanged.
     */
    private var hasHistoryOrder = false

    private val accountService by lazy {
        ServiceRouter.accountService()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Passing this as the root makes the layout, including its ViewStub, a child of this view.
        binding = TradeLayoutStockDetailOrderViewstubBinding.inflate(LayoutInflater.from(context), this)
        // The adapter gets the same orderComposes instance that getTodayOrder later clears and
        // refills.
        orderAdapter = StockOrderAdapter(context, orderComposes)
    }

    private val orderService: OrderService by lazy {
        ExportServiceManager.getInstance()
    }

    /**
     * Merges the counter's day orders with the orders that orderService filters by underlying. It
     * keeps up to five orders of each kind, then refreshes the view.
     */
    private fun getTodayOrder(trackLogData: TrackLogData? = null) {
        // The !! throws if OrderManager returns null for this counter.
        val dayOrderList = OrderManager.getInstance().getOrders(counterId)!!
        val finalDayOrderList =  ListExtKt2.merge(dayOrderList, orderService.filterOrdersByUnderlying(counterId, OrderManager.getInstance().orders))

        //仅获取可是展示的单据，两类单据各最多 5 条
        val orders = arrayListOf<Order>()
        var opt : Int= 0
        var order : Int= 0
        // Options and multi-leg orders share one cap, and all other orders have their own, so
        // merged order is kept. For example, 7 options and 3 stocks give 5 + 3 = 8 orders.
        finalDayOrderList.forEach {
            if (QuoteUtils.isOption(it.counter_id) || it.isMuliLeg) {
                opt++
                if(opt <= 5) {
                    orders.add(it)
                }
            } else {
                order++
                if (order <= 5) {
                    orders.add(it)
                }
            }
        }
        //兼容已展示单据
        orderComposes.clear()
        orderComposes.addAll(DealVisibilityUtils.composeOrders(orders, trackLogData))
        refreshOrderView()
    }

    private fun refreshOrderView() {
        // Hidden only when there is no history and no today order. Either one alone shows the
        // view.
        val hasOrder = !(!hasHistoryOrder && CollectionUtils.isEmpty(orderComposes))
        callBack?.invoke(hasOrder)
        if (!hasOrder) {
            setVisible(false)
            return
        }
        setVisible(true)

        // A ViewStub can be inflated only once, so later refreshes reuse inflatedView.
        if (inflatedView == null) {
            inflatedView = binding.viewStub.inflate()
            val recyclerView = inflatedView?.findViewById<RecyclerView>(R.id.rv_orders)
            recyclerView?.adapter = orderAdapter
        }
        val tvToOrderHistory = inflatedView?.findViewById<LinearLayout>(R.id.ll_to_order_history)
        val tvLookHistory = inflatedView?.findViewById<TextView>(R.id.tv_to_order_history)
        val recyclerView = inflatedView?.findViewById<RecyclerView>(R.id.rv_orders)
        val line = inflatedView?.findViewById<View>(R.id.view_line)

        // Today orders exist: the link reads "view more", routes with "0" and shows the list and
        // divider.
        if (!CollectionUtils.isEmpty(orderComposes)) {
            tvLookHistory?.setText(R.string.trade_view_more)
            tvToOrderHistory?.setOnClickListener {
                ServiceRouter.orderHistoryRoute("0", counterId, stockName?:"")
                    .start()
                MarketTracker.track("订单详情", "查看历史记录", counterId, stockName?:"", null)
            }
            showViews(recyclerView, line)
            // Any non-option counter is treated as a normal stock by the adapter.
            orderAdapter.setNormalStock(!QuoteUtils.isOption(counterId))
            orderAdapter.replaceData(orderComposes)
            return
        }

        // Only history exists: the list and divider are hidden, and the link routes with "1".
        tvLookHistory?.setText(R.string.market_look_order_history)
        tvToOrderHistory?.setOnClickListener {
            ServiceRouter.orderHistoryRoute("1", counterId, stockName?:"")
                .start()
            MarketTracker.track("订单详情", "查看历史记录", counterId, stockName?:"", null)
        }
        goneViews(recyclerView, line)
    }

    private fun getHistoryOrder() {
        // Logged-out users never have history, so the view refreshes straight away without a
        // request.
        if (!accountService.isLoggedIn()) {
            hasHistoryOrder = false
            refreshOrderView()
            return
        }
        // onReqFailed does nothing, so neither the flag nor the view changes on failure.
        OrderApi.getInstance().getHistoryOrders(counterId).enqueue(object : RequestCallback<List<Order>>() {
            override fun onReqSuccess(data: List<Order>?) {
                if (CollectionUtils.isEmpty(data)) {
                    hasHistoryOrder = false
                    // NightGuideManager gets this counter added or removed to match whether it has
                    // history.
                    NightGuideManager.remove(counterId)
                } else {
                    hasHistoryOrder = true
                    NightGuideManager.add(counterId)
                }
                refreshOrderView()
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })


    }


    /**
     * getTodayOrder refreshes at once using the current history flag. The history callback
     * refreshes again when it arrives.
     */
    override fun loadData() {
        getHistoryOrder()
        getTodayOrder()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is tied to lifecycleOwner and is also removed explicitly on detach.
        OrderManager.getInstance().run {
            this.addOrderListener(lifecycleOwner, this@StockDetailOrderView)
        }
        // Registering on each attach and unregistering on each detach keeps the EventBus
        // subscriptions paired.
        EventBusRegistry.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        OrderManager.getInstance().removeOrderListener(this)
        EventBusRegistry.unregister(this)
    }

    /**
     * The orderList and exec_type arguments are ignored, and the list is rebuilt from
     * OrderManager.
     */
    override fun onOrderListChange(orderList: List<Order>?, exec_type: Int, trackLogData: TrackLogData?) {
        getTodayOrder(trackLogData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaceOrderSuccessEvent(event: HideEvent) {
        // The counter match ignores case. Events for other counters are dropped.
        if (!counterId.equals(event.counterId(), ignoreCase = true)) {
            return // 不是当前股票刷新订单的事件
        }
        if (!isAttachedToWindow) {
            return // 未附加到窗口
        }
        // The view becomes visible even with no orders. The scroll callback runs only when the
        // adapter holds no data.
        setVisible(true)
        try {
            if (CollectionUtils.isEmpty(orderAdapter.data)) {
                if (scrollEventCallBack != null) {
                    scrollEventCallBack!!.invoke()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Only GONE notifies the adapter. VISIBLE and INVISIBLE do nothing.
        if (visibility == GONE)
            orderAdapter.onViewGone()
    }
}
