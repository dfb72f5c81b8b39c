package com.melritec.mdtrade.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.common.base.FBaseFragment
import com.melritec.common.mvp.BasePresenter
import com.melritec.core.network.TrackLogData
import com.melritec.mdtrade.adapter.StockOrderAdapter
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.manager.OrderManager
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.trade.R

/**
 * One page of the order list: today's orders (kept by OrderManager, following its changes), the
 * orders that are over, or strategy orders (none are kept yet: the grid order endpoints are still
 * to come). A counter id limits it to that stock.
 */
class OrderListFragment : FBaseFragment<BasePresenter<*>>(), OrderListener {
    private var type = TYPE_TODAY
    private var counterId: String? = null
    private val composes = mutableListOf<OrderCompose>()
    private var adapter: StockOrderAdapter? = null

    override fun getLayoutId(): Int = R.layout.trade_fragment_order_list

    override fun initParams(arguments: Bundle?) {
        type = arguments?.getInt(KEY_TYPE) ?: TYPE_TODAY
        counterId = arguments?.getString(KEY_COUNTER_ID)
    }

    override fun initViews() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_orders)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        adapter = StockOrderAdapter(requireContext(), composes)
        list.adapter = adapter
        if (type == TYPE_TODAY) {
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
            OrderManager.getInstance().refreshData(false, null, null)
            return
        }
        if (type == TYPE_STRATEGIC) {
            show(emptyList())
            return
        }
        OrderApi.getInstance().getHistoryOrders(counterId).bindLifecycle(this).enqueue(object : RequestCallback<List<Order>>() {
            override fun onReqSuccess(result: List<Order>?) {
                show(result)
            }
        })
    }

    override fun onOrderListChange(orders: List<Order>?, loadType: Int, trackLogData: TrackLogData?) {
        show(OrderManager.getInstance().getOrders(counterId))
    }

    private fun show(orders: List<Order>?) {
        composes.clear()
        composes.addAll(DealVisibilityUtils.composeOrders(orders, null))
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
