/*
 * Shows one of three order lists in a RecyclerView, picked by the type argument. Today's page
 * registers with OrderManager and redraws from the manager's cached orders, filtered by counter
 * id, each time the manager reports a new list. The history and strategy pages fetch from OrderApi
 * on each refreshData and refill their backing list. Every list passes through chosen, which reads
 * the saved query setting for this page's type. A setting change reaches the pages only when
 * onResume sees the changed flag and reloads them.
 */
package com.melritec.mdtrade.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.common.base.FBaseFragment
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.mvp.BasePresenter
import com.melritec.core.network.TrackLogData
import com.melritec.mdtrade.activity.GridOrderDetailActivity
import com.melritec.mdtrade.adapter.StockOrderAdapter
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.OrderQuerySetting
import com.melritec.mdtrade.manager.OrderManager
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.trade.R
import guide.NightGuideManager

/**
 * One page of the order list: today's orders (kept by OrderManager, following its changes), the
 * orders that are over, or strategy orders (the account's grid orders; a row opens its grid's page).
 * A counter id limits it to that stock; the saved order query choice adds the statuses it names.
 */
class OrderListFragment : FBaseFragment<BasePresenter<*>>(), OrderListener {
    /**
     * Read once from the arguments in initParams; it decides which adapter the list gets and which
     * fetch refreshData runs.
     */
    private var type = TYPE_TODAY
    private var counterId: String? = null
    /**
     * Backing list of StockOrderAdapter: show clears and refills it in place, so the adapter keeps
     * drawing the same list object.
     */
    private val composes = mutableListOf<OrderCompose>()
    /**
     * Stays null until initViews runs; filterCounterId uses that to skip a reload before the views
     * exist.
     */
    private var adapter: StockOrderAdapter? = null
    /**
     * Backing list the grid adapter was built on; it is only cleared and refilled, never replaced,
     * so the adapter sees every change.
     */
    private val grids = mutableListOf<GridOrder>()
    private val gridAdapter = object : BaseQuickAdapter<GridOrder, BaseViewHolder>(R.layout.trade_item_grid_order, grids) {
        override fun convert(holder: BaseViewHolder, item: GridOrder) {
            // Falls back to the counter id when the grid has no stock name.
            holder.setText(R.id.tv_grid_name, item.stock_name ?: item.counter_id)
            holder.setText(R.id.tv_grid_base_price, item.current_base_price)
            holder.setText(R.id.tv_grid_state, GridOrder.getStatusStr(item.grid_status))
            holder.setTextColor(R.id.tv_grid_state, GridOrder.getStatusColor(item.grid_status))
        }
    }

    override fun getLayoutId(): Int = R.layout.trade_fragment_order_list

    override fun initParams(arguments: Bundle?) {
        // A missing bundle and a bundle without the key (getInt then gives 0) both land on
        // TYPE_TODAY.
        type = arguments?.getInt(KEY_TYPE) ?: TYPE_TODAY
        counterId = arguments?.getString(KEY_COUNTER_ID)
    }

    override fun initViews() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_orders)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        adapter = StockOrderAdapter(requireContext(), composes)
        // StockOrderAdapter is built for every type but attached only to the today and history
        // pages.
        list.adapter = if (type == TYPE_STRATEGIC) gridAdapter else adapter
        // The position indexes grids, the same list the adapter draws.
        gridAdapter.setOnItemClickListener { _, _, position ->
            GridOrderDetailActivity.startByOrderId(requireContext(), grids[position].order_id)
        }
        if (type == TYPE_TODAY) {
            // The fragment itself is the lifecycle owner, so the manager drops it when the
            // fragment is destroyed; the contains check inside addOrderListener stops a second
            // registration.
            OrderManager.getInstance().addOrderListener(this, this)
        }
        refreshData()
    }

    /** Shows only the orders of this counter; an empty id shows all. */
    fun filterCounterId(counterId: String?) {
        this.counterId = counterId
        if (adapter != null) {
            refreshData()
        }
    }

    fun refreshData() {
        if (type == TYPE_TODAY) {
            // No counter id is passed, so the manager keeps the whole day's list; the counter
            // filter is applied in onOrderListChange, which is where the result arrives for every
            // listener.
            OrderManager.getInstance().refreshData(false, null, null)
            return
        }
        if (type == TYPE_STRATEGIC) {
            OrderApi.getInstance().gridOrders(null, null, counterId, null).bindLifecycle(this)
                .enqueue(object : RequestCallback<FPageResult<GridOrder>>() {
                    override fun onReqSuccess(result: FPageResult<GridOrder>?) {
                        grids.clear()
                        // Grids whose status the strategy setting leaves out are dropped; a null
                        // result shows an empty list.
                        grids.addAll(result?.list.orEmpty().filter { chosen(it.grid_status) })
                        gridAdapter.notifyDataSetChanged()
                    }
                })
            return
        }
        // History is fetched for the counter id, then filtered by status in show.
        OrderApi.getInstance().getHistoryOrders(counterId).bindLifecycle(this).enqueue(object : RequestCallback<List<Order>>() {
            override fun onReqSuccess(result: List<Order>?) {
                show(result)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The order query choice changed since the lists loaded: every page loads again with it.
        if (NightGuideManager.isOrderQuerySettingChanged()) {
            // The flag is cleared before the reloads, so pages resumed afterwards do not reload
            // again.
            NightGuideManager.setOrderQuerySettingChanged(false)
            // This includes this fragment; a today page's refreshData refetches in the manager,
            // which then redraws every registered today page.
            parentFragmentManager.fragments.filterIsInstance<OrderListFragment>().forEach { it.refreshData() }
        }
    }

    /** Working and filled orders (running grids) always show; the statuses the choice may add only when chosen. */
    private fun chosen(status: String?): Boolean {
        // With no saved setting, a default OrderQuerySetting decides the optional statuses.
        val setting = NightGuideManager.getOrderQuerySetting() ?: OrderQuerySetting()
        val select = when (type) {
            TYPE_TODAY -> setting.todaySetting
            TYPE_HISTORY -> setting.historySetting
            else -> setting.strategicSetting
        }
        // Matching ignores case: "Cancelled" becomes CANCELLED and shows only if canceledSelect is
        // true. A null or unlisted status always shows, and a listed one is hidden when select is
        // null.
        return when (status?.uppercase()) {
            "CANCELED", "CANCELLED" -> select?.canceledSelect == true
            "REJECTED" -> select?.rejectedSelect == true
            "EXPIRED" -> select?.expiredSelect == true
            "SUSPENDED" -> select?.suspendedSelect == true
            else -> true
        }
    }

    override fun onOrderListChange(orders: List<Order>?, loadType: Int, trackLogData: TrackLogData?) {
        // The pushed list is ignored. The manager's copy is read again, keeping orders whose
        // counter or underlying counter equals counterId ignoring case; an empty id keeps all.
        show(OrderManager.getInstance().getOrders(counterId))
    }

    private fun show(orders: List<Order>?) {
        composes.clear()
        // The status filter runs before composeOrders builds the display items.
        composes.addAll(DealVisibilityUtils.composeOrders(orders?.filter { chosen(it.status) }, null))
        adapter?.notifyDataSetChanged()
    }

    companion object {
        const val TYPE_TODAY = 0
        const val TYPE_HISTORY = 1
        const val TYPE_STRATEGIC = 2
        private const val KEY_TYPE = "type"
        private const val KEY_COUNTER_ID = "counter_id"

        @JvmStatic
        fun newInstance(type: Int, counterId: String?): OrderListFragment = OrderListFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_TYPE, type)
                putString(KEY_COUNTER_ID, counterId)
            }
        }
    }
}
