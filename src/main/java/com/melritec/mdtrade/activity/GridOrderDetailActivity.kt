/*
 * Shows one grid order, loaded either by order id or by one of its history entries, and keeps it
 * current. loadData picks the request from the ids taken from the intent and stores the response
 * in gridOrder. It then calls updateDataAllUI, which rebinds the stock header, rebuilds the shared
 * detail rows in insertDetailList and pushes the order to whichever pager pages exist. With an
 * order id the screen has three tabs: detail, sub-orders and edit history, and the two lists page
 * further items from the server ten at a time. With a history id it shows only the detail rows.
 * Pull-to-refresh, order-change events, websocket pushes for this order or one of its sub-orders,
 * and a resume before the first successful load all call loadData again.
 */
package com.melritec.mdtrade.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import callback.RequestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melritec.android.libui.behavier.ConstrainedScrollBehavior
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.android.mdtrade.export.entity.GridDealInfoBean
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.entity.GridOrderHistory
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.floatDpToPx
import com.melritec.common.kotlin.extends_.toSafeLong
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.ListUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.mdtrade.adapter.OrderDetailAdapter
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.GridOrderDetailItem
import com.melritec.mdtrade.data.respository.OrderItemFactory
import com.melritec.mdtrade.manager.OrderManager
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.mdtrade.widget.view.TradeGridOrderDetailView
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeActivityGridOrderDetailBinding
import com.melritec.trade.databinding.TradeLayoutGridOrderDetailEditHistoryBinding
import com.melritec.trade.databinding.TradeLayoutGridOrderDetailSubOrderBinding
import com.melritec.wealth.activity.TokenInvalidWatcherBaseActivity
import dealtype.DealTypeChecker
import event.OrderChangedEvent
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import skin.support.content.res.SkinCompatResources
import unnamed.setViewVisible
import com.melritec.android.libui.widget.DataEmptyView as EmptyView
import androidx.lifecycle.lifecycleScope
import com.melritec.common.kotlin.extends_.launchOnUi
import callback.RequestCallback as GridOrderRequestCallback

private class SubOrderView constructor(){
    val orders = arrayListOf<Order>()

    var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null

    class SubOrderLoadCallback(private val activity: GridOrderDetailActivity, private val view: SubOrderView) : GridOrderRequestCallback<GridOrder>() {

        @SuppressLint("NotifyDataSetChanged")
        override fun onReqSuccess(subOrderAndHistory: GridOrder?) {
            activity.lifecycleScope.launchOnUi {
                val orders = subOrderAndHistory?.grid_sub_orders ?: arrayListOf()
                if (!orders.isNullOrEmpty()) {
                    view.orders.addAll(orders)
                }
                view.adapter?.notifyDataSetChanged()
                if (subOrderAndHistory?.sub_has_more == true) {
                    view.adapter?.loadMoreModule?.loadMoreComplete()
                } else {
                    view.adapter?.loadMoreModule?.loadMoreEnd(false)
                }
            }
        }

        override fun onReqFailed(code: Int, message: String?) {
            activity.lifecycleScope.launchOnUi {
                view.adapter?.loadMoreModule?.loadMoreComplete()
            }
        }

    }
}

/**
 * Registers itself with OrderManager for websocket order pushes in initViews and unregisters in
 * onDestroy; the MAIN-thread subscriber onGridOrderChanged goes with the BindEventBus annotation.
 */
@BindEventBus
class GridOrderDetailActivity : TokenInvalidWatcherBaseActivity<BasePresenter<*>>(), OrderListener {
    private lateinit var binding: TradeActivityGridOrderDetailBinding
    /**
     * Used only when historyId is empty, both for the request and for the detail view.
     */
    private var orderId: String? = null
    /**
     * When non-empty the screen is in history mode: there are no tabs and no status row, and the
     * history tip is shown after a successful load.
     */
    private var historyId: String? = null
    /**
     * Last successful response, null until the first load; the pager pages and the event handlers
     * compare against or read it.
     */
    var gridOrder: GridOrder? = null
    /**
     * Created only without a history id; its page views are kept in fields so updateDataAllUI can
     * push new data to pages already built.
     */
    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Set only after a non-null response, so onResume keeps retrying loadData until one load has
     * succeeded.
     */
    private var dataLoaded = false
    /**
     * Rows for detailAdapter, which holds this same list, so insertDetailList clears and refills
     * it in place instead of replacing it.
     */
    private val detailItems: MutableList<MultiItemEntity> = ArrayList()
    private val detailAdapter = OrderDetailAdapter(detailItems)
    private val tabTitles = ArrayList<String>()
    /**
     * Shown where a required value is missing; naText below is used instead for optional fields
     * such as pullback, rebound and the position range.
     */
    private val placeholderText: String = AppContextHolder.getContext().getString(R.string.common_text_placeholder)
    private val naText: String = AppContextHolder.getContext().getString(R.string.common_text_n_a)
    /**
     * Returns 0 because the content view is set from the binding in initContentView.
     */
    override fun getLayoutId(): Int = 0

    override fun initContentView() {
        binding = TradeActivityGridOrderDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    /**
     * Reads the two ids that the Launcher methods put into the intent; either may be null.
     */
    override fun initParams() {
        orderId = intent.getStringExtra("order_id")
        historyId = intent.getStringExtra("history_id")
    }

    /**
     * Builds one of two layouts. In history mode the activity's own detailView shows the shared
     * rows without buttons, tabs are hidden and the content container gets
     * ConstrainedScrollBehavior. Otherwise that detail view is hidden and a three-page pager with
     * tabs holds the content.
     */
    override fun initViews() {
        // Paired with removeOrderListener in onDestroy.
        OrderManager.getInstance().addOrderListener(this, this)
        // Stays hidden until a load succeeds in history mode.
        binding.historyTip.visibility = View.GONE
        if (hasHistoryId()) {
            binding.detailView.setDetailViewVisible(true)
            binding.detailView.setButtonsVisible(false)
            binding.detailView.setOrderId(orderId)
            binding.detailView.setDetailsAdapter(detailAdapter)
            binding.tabContainer.visibility = View.GONE
            // The cast assumes contentContainer's parent is a CoordinatorLayout, since only its
            // layout params carry a behavior.
            val layoutParams = binding.contentContainer.layoutParams
            (layoutParams as CoordinatorLayout.LayoutParams).behavior = ConstrainedScrollBehavior()
        } else {
            binding.detailView.setDetailViewVisible(false)
            binding.detailView.setButtonsVisible(false)
            binding.detailView.setDetailsAdapter(null)
            binding.tabContainer.visibility = View.VISIBLE
            binding.tabLayout.setTabTextColors(
                SkinCompatResources.getColor(AppContextHolder.getApplication(), R.color.text_color_2),
                SkinCompatResources.getColor(AppContextHolder.getApplication(), R.color.text_color_1),
            )
            // configureTab indexes these titles by position, so their order must match the page
            // order in ViewPagerAdapter: detail, sub-orders, edit history.
            tabTitles.add(getString(R.string.trade_trigger_grid_detail))
            tabTitles.add(getString(R.string.trade_trigger_history))
            tabTitles.add(getString(R.string.wealth_order_detail_history))
            viewPagerAdapter = ViewPagerAdapter()
            binding.viewPager.adapter = viewPagerAdapter
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> configureTab(tab, position) }.attach()
        }

        binding.refreshLayout.setOnRefreshListener { onRefreshRequested(it) }
        // Only pull-to-refresh is used on this layout; the sub-order and edit-history lists page
        // through their own adapters' load more.
        binding.refreshLayout.setEnableLoadMore(false)
    }

    private fun configureTab(tab: TabLayout.Tab, i: Int) {
        tab.text = tabTitles[i]
    }

    /**
     * Any refresh gesture reloads the whole order; loadData ends the refresh indicator after both
     * success and failure.
     */
    private fun onRefreshRequested(it: RefreshLayout) {
        loadData()
    }

    private fun hasHistoryId() = !TextUtils.isEmpty(historyId)

    /**
     * Does nothing until gridOrder is set; otherwise points the stock header at the order's
     * counter and refreshes its quote and end-of-order display.
     */
    private fun bindHeader() {
        gridOrder?.let { order ->
            with(binding.stockHeaderView) {
                setCounterId(order.counter_id)
                setOrder(order.counter_id, order.stock_name)
                refreshQuoteData(order.counter_id)
                refreshStockDisplay(order.isEndOrder)
            }
        }
    }

    /**
     * historyId wins when both ids are present; with neither it returns null and loadData returns
     * without a request.
     */
    private fun getOrderRequest(): NetworkRequest<GridOrder>? {
        return when {
            !TextUtils.isEmpty(historyId) -> OrderApi.getInstance().getGridOrderByHistoryId(historyId!!)
            !TextUtils.isEmpty(orderId) -> OrderApi.getInstance().getGridOrderById(orderId!!)
            else -> null
        }
    }

    /**
     * Each call issues a fresh request bound to this activity's lifecycle; on success the response
     * replaces gridOrder and every part of the screen is rebuilt from it.
     */
    private fun loadData() {
        val requestCall = getOrderRequest() ?: return
        val callback = object : RequestCallback<GridOrder>() {
            override fun onReqSuccess(response: GridOrder?) {
                // A null body keeps the previous order on screen and leaves dataLoaded unchanged.
                if (response == null) {
                    binding.refreshLayout.finishRefresh()
                    return
                }
                if (hasHistoryId()) {
                    binding.historyTip.visibility = View.VISIBLE
                } else {
                    binding.historyTip.visibility = View.GONE
                }
                // gridOrder is set before updateDataAllUI because the pages and the header read it
                // from the activity.
                dataLoaded = true
                gridOrder = response
                updateDataAllUI()
                binding.refreshLayout.finishRefresh()
            }

            override fun onReqFailed(code: Int, msg: String?) {
                binding.refreshLayout.finishRefresh()
            }
        }
        requestCall.bindLifecycle(this).enqueue(callback)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun insertDetailList(result: GridOrder) {
        // Clearing first keeps repeated loads from appending duplicate rows.
        detailItems.clear()
        // 委托摘要
        detailItems.add(
            OrderItemFactory.createHeaderItem(
                result.order_id,
                result.account_channel,
                result.aaid,
            ),
        )
        // 委托单号
        detailItems.add(
            OrderItemFactory.createDetailItem(
                R.string.wealth_order_no,
                content = result.order_id ?: placeholderText,
            ).apply {
                showCopy = true
            },
        )
        // created_at is in seconds; a missing or zero value drops the time row, and a value such
        // as 5 is passed on as 5000 milliseconds.
        var createTime = 0L
        result.created_at?.let {
            createTime = it.toSafeLong()
        }
        if (createTime != 0L) {
            // 委托时间
            detailItems.add(
                OrderItemFactory.createDetailItem(
                    R.string.trade_create_time,
                    content = DateTimeUtils.getTimeZoneFormatTime(
                        createTime * 1000,
                        QuoteUtils.getMarket(result.counter_id),
                        "yyyy/MM/dd HH:mm:ss",
                        true,
                    ),
                ),
            )
        }
        // The status row is left out in history mode.
        if (!hasHistoryId()) {
            // 委托状态
            detailItems.add(
                OrderItemFactory.createDetailItem(
                    R.string.wealth_order_detail_title_status,
                    GridOrder.getStatusColor(result.grid_status),
                    GridOrder.getStatusStr(result.grid_status),
                ),
            )
        }
        // 网格设置
        val item = GridOrderDetailItem()
        // 基准价
        item.current_base_price = result.current_base_price ?: placeholderText
        // 上涨触发
        item.triggerUp = if (result.trigger_price_type == GridDealInfoBean.PERCENT) {
            // Percent mode appends a percent sign, so trigger_percent_up 2 shows as "2%"; spread
            // mode shows the spread as it is, and a missing value shows placeholderText.
            if (result.trigger_percent_up == null) placeholderText else "${result.trigger_percent_up}%"
        } else {
            result.trigger_spread_up ?: placeholderText
        }
        // 回撤
        item.pullback = if (TextUtils.isEmpty(result.pullback_percent) && TextUtils.isEmpty(result.pullback_spread)) {
            // naText only when both the percent and the spread are empty; otherwise the field
            // matching trigger_price_type is used, e.g. pullback_percent 1.5 shows as "1.5%".
            naText
        } else {
            if (result.trigger_price_type == GridDealInfoBean.PERCENT) {
                if (result.pullback_percent == null) naText else "${result.pullback_percent}%"
            } else {
                result.pullback_spread ?: naText
            }
        }
        // 上涨触发方式
        item.trade_up_sell_price =
            GridDealInfoBean.getTriggeringPriceTypeStr(result.trigger_sell_depth, result.grid_order_type_up)
        // 下跌触发
        item.triggerDown = if (result.trigger_price_type == GridDealInfoBean.PERCENT) {
            // Same rules as the rising trigger above, applied to the falling-side fields.
            if (result.trigger_percent_down == null) {
                placeholderText
            } else {
                "${result.trigger_percent_down}%"
            }
        } else {
            result.trigger_spread_down ?: placeholderText
        }
        // 反弹
        item.rebound = if (TextUtils.isEmpty(result.rebound_percent) && TextUtils.isEmpty(result.rebound_spread)) {
            // Same fallbacks as pullback, applied to the rebound fields.
            naText
        } else {
            if (result.trigger_price_type == GridDealInfoBean.PERCENT) {
                if (result.rebound_percent == null) naText else "${result.rebound_percent}%"
            } else {
                result.rebound_spread ?: naText
            }
        }
        // 下跌触发方式
        item.trade_down_buy_price =
            GridDealInfoBean.getTriggeringPriceTypeStr(result.trigger_buy_depth, result.grid_order_type_down)
        // 下跌触发委托数量
        item.trigger_buy_quantity = result.trigger_buy_quantity
        // 上涨触发委托数量
        item.trigger_sell_quantity = result.trigger_sell_quantity
        // The grid settings go in as one GridOrderDetailItem rather than as separate detail rows.
        detailItems.add(item)

        // 区间
        detailItems.add(
            OrderItemFactory.createDetailItem(
                R.string.trade_price_range_tip,
                content = "${result.lower_limit_price ?: placeholderText} - ${result.upper_limit_price ?: placeholderText}",
            ),
        )

        // 超出区间
        detailItems.add(
            OrderItemFactory.createDetailItem(
                R.string.trade_over_price_range_tip2,
                content = GridDealInfoBean.getOverPriceStr(result.upper_limit_event),
            ),
        )
        // 区间持仓
        detailItems.add(
            OrderItemFactory.createDetailItem(
                R.string.trade_position_range2,
                content = "${
                    if (TextUtils.isEmpty(result.lower_limit_quantity)) naText else result.lower_limit_quantity
                } - ${if (TextUtils.isEmpty(result.upper_limit_quantity)) naText else result.upper_limit_quantity}",
            ),
        )
        // 多次触发
        detailItems.add(
            OrderItemFactory.createDetailItem(
                R.string.trade_multiple_trigger,
                content = getString(if (result.multiple_trigger == true) R.string.trade_yes else R.string.trade_no),
            ),
        )
        // The short-selling row appears only when QuoteUtils reports that the order's market
        // supports the "GT" order type.
        if (QuoteUtils.isOrderTypeSupported(QuoteUtils.getMarket(result.counter_id), "GT")) {
            detailItems.add(
                OrderItemFactory.createDetailItem(
                    R.string.deal_support_short_sell,
                    content = getString(if (result.support_shortsell == true) R.string.trade_yes else R.string.trade_no),
                ),
            )
        }
        // 交易时段
        if (result.rth != null && QuoteUtils.supportsExtendedHours(result.counter_id)) {
            // Added only when the order has an rth value and the counter supports extended hours.
            detailItems.add(
                OrderItemFactory.createDetailItem(
                    R.string.trade_time_frame,
                    content = SessionUtils.getRthDisplayText(result.rth.toString()),
                ),
            )
        }
        // 有效期
        detailItems.add(
            OrderItemFactory.createDetailItem(
                R.string.market_validity,
                content = SessionUtils.getTimeInForceText(
                    result.time_in_force,
                    result.counter_id,
                    result.gtd,
                ),
            ),
        )
        // A full refresh, because the whole list was rebuilt rather than edited.
        detailAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        OrderManager.getInstance().removeOrderListener(this)
    }

    /**
     * Reloads only for events about the order on screen, matched by order id against the last
     * loaded gridOrder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGridOrderChanged(order: OrderChangedEvent) {
        if (order.orderId == gridOrder?.order_id) {
            loadData()
        }
    }

    /**
     * A null push reloads unconditionally; a push for a different order id is ignored.
     */
    override fun onGridOrderWsReceive(gridOrder: GridOrder?) {
        super.onGridOrderWsReceive(gridOrder)
        if (gridOrder != null && gridOrder.order_id != this.gridOrder?.order_id) {
            return
        }
        loadData()
    }

    /**
     * Reloads when the pushed order is one of the sub-orders embedded in the last loaded
     * gridOrder, matched by id; any other order is ignored.
     */
    override fun onOrderWsReceive(order: Order?) {
        super.onOrderWsReceive(order)
        if (order == null) {
            return
        }
        gridOrder?.let {
            it.grid_sub_orders?.let { order1 ->
                order1.forEach { subOrder ->
                    if (TextUtils.equals(subOrder.id, order.id)) {
                        loadData()
                        // forEach is inline, so this return leaves onOrderWsReceive itself and
                        // loadData runs at most once per push.
                        return
                    }
                }
            }
        }
    }

    /**
     * Loads on the first resume and again on later resumes until one load has succeeded.
     */
    override fun onResume() {
        super.onResume()
        if (!dataLoaded) {
            loadData()
        }
    }

    /**
     * Rebinds the header and rebuilds the detail rows, then hands the order to each pager page
     * already created. A page created later gets the same order from
     * ViewPagerAdapter.onBindViewHolder. In history mode there are no pages, so only the shared
     * rows change.
     */
    fun updateDataAllUI() {
        bindHeader()
        gridOrder?.let { order ->
            insertDetailList(order)
            if (!hasHistoryId()) {
                viewPagerAdapter?.gridOrderDetailView?.setData(order, detailAdapter)
                viewPagerAdapter?.subOrderView?.setData(order)
                viewPagerAdapter?.editHistoryView?.setData(order)
            }
        }
    }

    /**
     * First pager page: wraps a TradeGridOrderDetailView that fills the page and shares the
     * activity's detailAdapter, so rows built by insertDetailList appear here.
     */
    inner class GridOrderDetailView : OrderBaseView {
        private var detailView: TradeGridOrderDetailView? = null

        constructor(context: Context) : this(context, null)
        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr,
        ) {
            detailView = TradeGridOrderDetailView(context)
            addView(detailView, ViewGroup.LayoutParams(-1, -1))
        }

        /**
         * Called when the page is bound and after each load; unlike history mode it shows the
         * action buttons and lets updateButtonsVisible decide them from the order.
         */
        fun setData(gridOrder: GridOrder?, detailAdapter: OrderDetailAdapter) {
            detailView?.setOrderId(gridOrder?.order_id)
            detailView?.setDetailsAdapter(detailAdapter)
            detailView?.setDetailViewVisible(true)
            detailView?.setButtonsVisible(true)
            detailView?.updateButtonsVisible(gridOrder)
            // Reload the order after an action on it
            detailView?.setOnActionChangeListener(GridOrderUpdate(this@GridOrderDetailActivity))
        }
    }

    /**
     * Second pager page: the sub-order list. It starts from the sub-orders embedded in the loaded
     * order and pages further ones from the server, each page starting after the id of the last
     * order held.
     */
    inner class SubOrderView : OrderBaseView {
        /**
         * Backing list shared with GridSubOrderAdapter; it is changed in place and the adapter
         * notified, never replaced.
         */
        val orders = mutableListOf<Order>()
        private val binding: TradeLayoutGridOrderDetailSubOrderBinding

        constructor(context: Context) : this(context, null)
        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr,
        ) {
            binding = TradeLayoutGridOrderDetailSubOrderBinding.inflate(LayoutInflater.from(context), this)
        }

        var adapter: GridSubOrderAdapter? = null

        private fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int,
        ) {
            // safeGet and the cast return early for a position outside the list; a click opens the
            // regular order detail for that sub-order's id.
            val order = ListUtils.safeGet(orders, position) as? Order? ?: return
            ServiceRouter.orderDetail(order.id).navigation()
        }

        /**
         * Cursor paging: the id of the last held order marks where the next page starts, with
         * REQUEST_LIMIT items per page. A full page (10 or more) keeps load more open; fewer, e.g.
         * 7, ends paging. A failure puts the footer in its failed state so the user can retry.
         */
        private fun loadMore(gridOrder: GridOrder?) {
            OrderApi.getInstance()
                .getGridSubOrderList(orders.lastOrNull()?.id, gridOrder?.order_id, REQUEST_LIMIT)
                .bindLifecycle(ViewTreeLifecycleOwner.get(this))
                .enqueue(object : RequestCallback<List<Order>>() {
                    override fun onReqSuccess(response: List<Order>?) {
                        val newItems = response.orEmpty()
                        orders.addAll(newItems)
                        adapter?.notifyDataSetChanged()
                        if (newItems.size >= REQUEST_LIMIT) {
                            adapter?.loadMoreModule?.loadMoreComplete()
                        } else {
                            adapter?.loadMoreModule?.loadMoreEnd()
                        }
                    }

                    override fun onReqFailed(code: Int, msg: String?) {
                        adapter?.loadMoreModule?.loadMoreFail()
                    }
                })
        }

        /**
         * Runs once per view and later calls return early, so the load-more listener keeps the
         * gridOrder passed on this first call.
         */
        private fun setupAdapter(gridOrder: GridOrder?) {
            if (adapter != null) return
            val newAdapter =
                GridSubOrderAdapter(gridOrder?.counter_id, orders)
            adapter = newAdapter
            newAdapter.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
            binding.rvSubOrder.adapter = adapter
            adapter?.loadMoreModule?.isEnableLoadMore = true
            adapter?.loadMoreModule?.setOnLoadMoreListener {
                loadMore(gridOrder)
            }
            setEmptyView(adapter)
        }

        /**
         * Replaces the list with the first page (null cursor) for the activity's current
         * gridOrder; does nothing before setupAdapter has run.
         */
        fun refreshSubOrderList() {
            adapter ?: return
            OrderApi.getInstance()
                .getGridSubOrderList(null, gridOrder?.order_id, REQUEST_LIMIT)
                .bindLifecycle(ViewTreeLifecycleOwner.get(this))
                .enqueue(object : RequestCallback<List<Order>>() {
                    override fun onReqSuccess(response: List<Order>?) {
                        orders.clear()
                        response?.let { orders.addAll(it) }
                        adapter?.notifyDataSetChanged()
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }

                    override fun onReqFailed(code: Int, msg: String?) {
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }
                })
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(gridOrder: GridOrder?) {
            // Before the first load gridOrder is null and the page stays as it is.
            gridOrder ?: return
            setupAdapter(gridOrder)
            // Resets to the embedded sub-orders, so a reload drops pages fetched earlier.
            orders.clear()
            if (!CollectionUtils.isEmpty(gridOrder.grid_sub_orders)) {
                gridOrder.grid_sub_orders?.let { orders.addAll(it) }
            }
            // The header is hidden in every case here.
            setViewVisible(binding.headerLayout, false)
            adapter?.notifyDataSetChanged()
            // Reopens load more so that scrolling to the end fetches the page after the embedded
            // sub-orders.
            adapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    /**
     * Binds one sub-order row; times use the market of counterId, and missing values fall back to
     * placeholderText.
     */
    inner class GridSubOrderAdapter(var counterId: String?, datas: MutableList<Order>?) :
        BaseQuickAdapter<Order, BaseViewHolder>(R.layout.trade_item_grid_sub_order2, datas), LoadMoreModule {
        private var accountService: AccountService =
            ServiceRouter.accountService()

        override fun convert(helper: BaseViewHolder, item: Order) {
            item ?: return
            val tvTime = helper.getView<TextView>(R.id.tv_time)
            val tvPrice = helper.getView<TextView>(R.id.tv_price)
            val tvPreTriggerBasePrice = helper.getView<TextView>(R.id.tv_pre_trigger_base_price)
            val tvTriggerPrice = helper.getView<TextView>(R.id.tv_trigger_price)
            val tvPostTriggerBasePrice = helper.getView<TextView>(R.id.tv_post_trigger_base_price)
            val tvOrderType = helper.getView<TextView>(R.id.tv_order_type)
            val tvTotalDone = helper.getView<TextView>(R.id.tv_total_done)
            val tvDirection = helper.getView<TextView>(R.id.tv_direction)
            val tvStatus = helper.getView<TextView>(R.id.tv_status)
            val tvBasePriceTitle = helper.getView<TextView>(R.id.tv_base_price_title_new)
            // submitted_at is in seconds; it is multiplied by 1000 and shown as a date and a time
            // joined by a space.
            tvTime.text =
                DateTimeUtils.getTimeZoneFormatTime(
                    item.submitted_at * 1000,
                    QuoteUtils.getMarket(counterId),
                    "yy/MM/dd",
                    false,
                ) +
                    " " +
                    DateTimeUtils.getTimeZoneFormatTime(
                        item.submitted_at * 1000,
                        QuoteUtils.getMarket(counterId),
                        "HH:mm:ss",
                        true,
                    )
            // Market orders (grid type GMO or order type MO) show the order type label in the
            // price column instead of a price.
            if (TextUtils.equals(
                    item.grid_order_type,
                    GridDealInfoBean.GMO,
                ) || TextUtils.equals(item.order_type, "MO")
            ) {
                tvPrice.text =
                    AppContextHolder.getApplication().getString(
                        DealTypeChecker.getDealTypeTextRes(
                            item.order_type,
                        ),
                    )
            } else {
                tvPrice.text =
                    if (item.price.isNullOrEmpty()) placeholderText else item.price
            }
            // With a reversal price the title switches and the value becomes base price and
            // reversal price joined by a slash, e.g. "10.5/10.2"; placeholderText replaces a
            // missing base price.
            tvBasePriceTitle.text =
                if (TextUtils.isEmpty(item.reversal_price)) {
                    getString(R.string.trade_current_before_trigger_price)
                } else {
                    getString(R.string.trade_current_before_trigger_price_with_reversal_price)
                }
            tvPreTriggerBasePrice.text = if (item.pre_trigger_base_price.isNullOrEmpty()) {
                placeholderText
            } else {
                item.pre_trigger_base_price
            }.let {
                if (!TextUtils.isEmpty(item.reversal_price)) {
                    "$it/${item.reversal_price}"
                } else {
                    it
                }
            }
            tvTriggerPrice.text = if (item.quote_trigger_price.isNullOrEmpty()) {
                placeholderText
            } else {
                item.quote_trigger_price
            }
            tvPostTriggerBasePrice.text =
                if (item.post_trigger_base_price.isNullOrEmpty()) {
                    placeholderText
                } else {
                    item.post_trigger_base_price
                }
            // Without a grid order type: MO shows its deal type label; LO and ELO show the trigger
            // depth text when that side's depth is set and non-zero (buy depth for action 1, sell
            // depth for action 2), else the deal type label; other types show the deal type label.
            // With a grid order type its triggering price text is used.
            tvOrderType.text = if (item.grid_order_type.isNullOrEmpty()) {
                if (TextUtils.equals(item.order_type, "MO")) {
                    AppContextHolder.getApplication().getString(
                        DealTypeChecker.getDealTypeTextRes(
                            item.order_type,
                        ),
                    )
                } else if (TextUtils.equals(item.order_type, "LO") ||
                    TextUtils.equals(item.order_type, "ELO")
                ) {
                    if (item.action == 1 &&
                        item.trigger_buy_depth != null &&
                        item.trigger_buy_depth?.toInt() != 0
                    ) {
                        GridDealInfoBean.getTriggeringPriceTypeStr(item.trigger_buy_depth, null)
                    } else if (item.action == 2 &&
                        item.trigger_sell_depth != null &&
                        item.trigger_sell_depth?.toInt() != 0
                    ) {
                        GridDealInfoBean.getTriggeringPriceTypeStr(item.trigger_sell_depth, null)
                    } else {
                        AppContextHolder.getApplication().getString(
                            DealTypeChecker.getDealTypeTextRes(
                                item.order_type,
                            ),
                        )
                    }
                } else {
                    AppContextHolder.getApplication().getString(
                        DealTypeChecker.getDealTypeTextRes(
                            item.order_type,
                        ),
                    )
                }
            } else {
                GridDealInfoBean.getTriggeringPriceTypeStr(
                    null,
                    item.grid_order_type,
                )
            }
            // Quantity over executed quantity, e.g. "100/40", with placeholderText for either
            // missing side.
            tvTotalDone.text = (item.quantity ?: placeholderText) + "/" +
                (item.executed_quantity ?: placeholderText)
            // Action 1 takes the account's buy color and every other action the sell color.
            tvDirection.setTextColor(if (item.action == 1) accountService.getBuyColor() else accountService.getSellColor())
            tvDirection.text = CommonConst.ORDER_ACTION.getActionText(item.action)
            tvStatus.text = DealVisibilityUtils.getOrderStatusStr(
                AppContextHolder.getApplication(),
                item.status,
            )
            val statusColor =
                DealVisibilityUtils.getOrderStatusColor(
                    AppContextHolder.getApplication(),
                    item.status,
                )
            tvStatus.setTextColor(statusColor)
        }
    }

    /**
     * Third pager page: the order's edit history, built like SubOrderView but paging by history_id
     * and showing its header only while the list has entries.
     */
    inner class EditHistoryView : OrderBaseView {
        private val binding: TradeLayoutGridOrderDetailEditHistoryBinding
        val orders = mutableListOf<GridOrderHistory>()

        constructor(context: Context) : this(context, null)
        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr,
        ) {
            binding =
                TradeLayoutGridOrderDetailEditHistoryBinding.inflate(LayoutInflater.from(context), this)
        }

        var adapter: EditHistoryAdapter? = null

        private fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int,
        ) {
            val gridOrder = ListUtils.safeGet(orders, position) as? GridOrderHistory? ?: return
            // Only submit and replace entries open a screen, loaded by that entry's history id;
            // the list adapter marks just these rows with an arrow.
            if (GridOrder.REPLACE == gridOrder.status || GridOrder.SUBMIT == gridOrder.status) {
                GridOrderDetailActivity.startByHistoryId(context, gridOrder.history_id)
            }
        }

        /**
         * Same cursor paging as SubOrderView.loadMore, with the last entry's history_id as the
         * cursor.
         */
        private fun loadMore(gridOrder: GridOrder?) {
            OrderApi.getInstance()
                .getGridOrderHistoryList(orders.lastOrNull()?.history_id, gridOrder?.order_id, REQUEST_LIMIT)
                .bindLifecycle(ViewTreeLifecycleOwner.get(this))
                .enqueue(object : RequestCallback<List<GridOrderHistory>>() {
                    override fun onReqSuccess(response: List<GridOrderHistory>?) {
                        val newItems = response.orEmpty()
                        orders.addAll(newItems)
                        adapter?.notifyDataSetChanged()
                        if (newItems.size >= REQUEST_LIMIT) {
                            adapter?.loadMoreModule?.loadMoreComplete()
                        } else {
                            adapter?.loadMoreModule?.loadMoreEnd()
                        }
                    }

                    override fun onReqFailed(code: Int, msg: String?) {
                        adapter?.loadMoreModule?.loadMoreFail()
                    }
                })
        }

        /**
         * Runs once per view like SubOrderView.setupAdapter, and also adds a 0.5 dp divider inset
         * 20 dp on both sides.
         */
        private fun setupAdapter(gridOrder: GridOrder?) {
            if (adapter != null) return
            val newAdapter = EditHistoryAdapter(gridOrder?.counter_id, orders)
            adapter = newAdapter
            newAdapter.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
            addDivider(
                binding.rvSubOrder,
                floatDpToPx(0.5f),
                R.color.line_color,
                marginStart = dpToPx(20),
                marginEnd = dpToPx(20),
            )
            binding.rvSubOrder.adapter = adapter
            adapter?.loadMoreModule?.isEnableLoadMore = true
            adapter?.loadMoreModule?.setOnLoadMoreListener {
                loadMore(gridOrder)
            }
            setEmptyView(adapter)
        }

        /**
         * Replaces the list with the first page for the activity's current gridOrder and shows the
         * header only if entries came back; does nothing before setupAdapter has run.
         */
        fun refreshEditHistoryList() {
            adapter ?: return
            OrderApi.getInstance()
                .getGridOrderHistoryList(null, gridOrder?.order_id, REQUEST_LIMIT)
                .bindLifecycle(ViewTreeLifecycleOwner.get(this))
                .enqueue(object : RequestCallback<List<GridOrderHistory>>() {
                    override fun onReqSuccess(response: List<GridOrderHistory>?) {
                        orders.clear()
                        response?.let { orders.addAll(it) }
                        setViewVisible(binding.headerLayout, orders.isNotEmpty())
                        adapter?.notifyDataSetChanged()
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }

                    override fun onReqFailed(code: Int, msg: String?) {
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }
                })
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(gridOrder: GridOrder?) {
            gridOrder ?: return
            setupAdapter(gridOrder)
            orders.clear()
            if (!CollectionUtils.isEmpty(gridOrder.grid_order_history)) {
                gridOrder.grid_order_history?.let { orders.addAll(it) }
            }
            // The header follows whether the loaded order carried any history.
            val hasData = !CollectionUtils.isEmpty(gridOrder.grid_order_history)
            setViewVisible(binding.headerLayout, hasData)
            adapter?.notifyDataSetChanged()
            adapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    /**
     * Binds one history entry: date and time from created_at in seconds for the market of
     * counterId, the status text and color, and either an arrow or the reason text.
     */
    inner class EditHistoryAdapter(var counterId: String?, datas: MutableList<GridOrderHistory>?) :
        BaseQuickAdapter<GridOrderHistory, BaseViewHolder>(
            R.layout.trade_item_grid_edit_history,
            datas,
        ), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: GridOrderHistory) {
            item ?: return
            val date = helper.getView<TextView>(R.id.tv_date)
            val hour = helper.getView<TextView>(R.id.tv_hour)
            val remark = helper.getView<TextView>(R.id.tv_remark)
            val status = helper.getView<TextView>(R.id.tv_status)
            date.text =
                DateTimeUtils.getTimeZoneFormatTime(
                    NumberUtils.parseLong(item.created_at) * 1000,
                    QuoteUtils.getMarket(counterId),
                    "yy/MM/dd",
                    false,
                )
            hour.text =
                DateTimeUtils.getTimeZoneFormatTime(
                    NumberUtils.parseLong(item.created_at) * 1000,
                    QuoteUtils.getMarket(counterId),
                    "HH:mm:ss",
                    true,
                )
            status.text =
                GridOrder.getStatusStr(
                    item.status,
                    true,
                )
            status.setTextColor(GridOrder.getStatusColor(item.status))
            if (GridOrder.REPLACE == item.status || GridOrder.SUBMIT == item.status) {
                // Submit and replace entries show only the arrow; the drawables are set in both
                // branches because rows are recycled.
                remark.text = ""
                remark.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    SkinCompatResources.getDrawable(context, R.mipmap.common_arrow_right),
                    null,
                )
            } else {
                remark.text =
                    if (TextUtils.isEmpty(item.reason)) placeholderText else item.reason
                remark.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null,
                )
            }
        }
    }

    /**
     * Three fixed pages; the view type equals the position, so each page view is only ever bound
     * at its own position.
     */
    inner class ViewPagerAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var gridOrderDetailView: GridOrderDetailView? = null
        var editHistoryView: EditHistoryView? = null
        var subOrderView: SubOrderView? = null

        override fun getItemViewType(position: Int) = position

        /**
         * Each created page is stored in a field so updateDataAllUI can reach it; position 2 and
         * any later position map to edit history.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val pageView =
                when (viewType) {
                    0 -> {
                        val view = GridOrderDetailView(parent.context)
                        gridOrderDetailView = view
                        view
                    }
                    1 -> {
                        val view = SubOrderView(parent.context)
                        subOrderView = view
                        view
                    }
                    else -> {
                        val view = EditHistoryView(parent.context)
                        editHistoryView = view
                        view
                    }
                }
            pageView.layoutParams =
                ViewGroup.LayoutParams(-1, -1)
            return object : RecyclerView.ViewHolder(pageView) {}
        }

        /**
         * Binds the current gridOrder, which may still be null; each page's setData handles that.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val sentinel = holder.itemView
            when (sentinel) {
                is GridOrderDetailView -> sentinel.setData(gridOrder, detailAdapter)
                is SubOrderView -> sentinel.setData(gridOrder)
                is EditHistoryView -> sentinel.setData(gridOrder)
            }
        }

        /**
         * Must match the number of tabTitles entries, since configureTab indexes them by position.
         */
        override fun getItemCount() = 3
    }

    /**
     * Vertical LinearLayout base for the three pages that adds a shared empty-state view.
     */
    open inner class OrderBaseView : LinearLayout {
        constructor(context: Context) : this(context, null)
        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr,
        ) {
            orientation = VERTICAL
        }

        /**
         * Attaches an empty view only if the adapter has none yet, so repeated calls keep the
         * first one; it fills the page with 40 dp padding at top and bottom.
         */
        open fun setEmptyView(adapter: BaseQuickAdapter<*, *>?) {
            adapter ?: return
            if (adapter.emptyLayout == null) {
                val emptyView = EmptyView(context)
                emptyView.layoutParams =
                    LinearLayout.LayoutParams(-1, -1)
                emptyView.setDataEmpty(
                    R.mipmap.common_no_data_icon,
                    R.string.wealth_order_list_empty,
                )
                emptyView.setPaddingRelative(0, dpToPx(40).toInt(), 0, dpToPx(40).toInt())
                emptyView.setSpaceVisiby(View.GONE)
                adapter.setEmptyView(emptyView)
            }
        }
    }

    companion object Launcher {
        // Page size of the sub-order and edit-history requests
        const val REQUEST_LIMIT = 10

        fun startByOrderId(
            context: Context,
            orderId: String?,
        ) {
            val intent = Intent(context, GridOrderDetailActivity::class.java)
            intent.putExtra("order_id", orderId)
            // If an instance is already in the task, it and the activities above it are cleared,
            // and a new instance is created for the given order id.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        /**
         * No flags are added here, so each history entry opens its own instance on top of the
         * current screen.
         */
        fun startByHistoryId(
            context: Context,
            historyId: String?,
        ) {
            val intent = Intent(context, GridOrderDetailActivity::class.java)
            intent.putExtra("history_id", historyId)
            context.startActivity(intent)
        }
    }
}
