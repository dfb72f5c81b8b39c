/*
 * Shows the orders for one underlying counter id in a list over a transparent window. start passes
 * the id as an intent extra, and initViews reads it, builds the adapter over the shared list,
 * fills it once and adds 20dp header and footer spacers. After that the activity registers with
 * OrderManager, so every order change reruns refreshList. refreshList takes the manager's orders,
 * filters them by underlying through OrderService, groups them with DealVisibilityUtils and
 * replaces the list contents in place. The listener is removed in onDestroy.
 */
package com.melritec.mdtrade.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.common.R
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.ActivityHelper
import com.melritec.core.network.TrackLogData
import com.melritec.mdtrade.adapter.StockOrderAdapter
import com.melritec.mdtrade.manager.OrderManager
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.trade.databinding.ActivityOptionsOrderTodayListBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class OptionsOrderTodayListActivity : FBaseActivity<BasePresenter<*>?>(), OrderListener {

    private lateinit var binding: ActivityOptionsOrderTodayListBinding

    var underlyingCounterId: String? = null
    var adapter: StockOrderAdapter? = null
    /**
     * The adapter holds this same instance, so refreshes clear and refill it rather than reassign
     * it.
     */
    var list = mutableListOf<OrderCompose>()

    private val orderService = ServiceRouter.service(OrderService::class.java)

    companion object {
        // The id may be null, and it is passed through as is.
        fun start(context: Context, underlyingCounterId: String?) {
            val intent = Intent(context, OptionsOrderTodayListActivity::class.java)
            intent.putExtra("underlyingCounterId", underlyingCounterId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = 0

    override fun initContentView() {
        binding = ActivityOptionsOrderTodayListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    override fun initParams() {
        // Gives a transparent window and turns off swipe-back for this screen.
        window.setBackgroundDrawableResource(R.color.transparent)
        setSwipeBackEnable(false)
    }

    override fun initViews() {
        // Read here rather than in initParams. It is null when the extra is absent.
        underlyingCounterId = intent?.getStringExtra("underlyingCounterId")
        binding.closeView.setOnClickListener {
            onCloseClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The adapter must exist before setEmptyView, refreshList and addPaddingView, which all go
        // through adapter?.
        adapter = StockOrderAdapter(this, list)
        binding.recyclerView.adapter = adapter
        setEmptyView()
        refreshList(null)
        addPaddingView()

        // Registered only after the first fill, so later refreshes come from order changes.
        OrderManager.getInstance().addOrderListener(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
        OrderManager.getInstance().removeOrderListener(this)
    }

    /**
     * Ignores the passed list and exec_type, and rebuilds from OrderManager so the same filtering
     * and grouping always apply.
     */
    override fun onOrderListChange(list: MutableList<Order>?, exec_type: Int, trackLogData: TrackLogData?) {
        refreshList(trackLogData)
    }

    fun refreshList(trackLogData: TrackLogData?) {
        // The underlying id both selects the manager's orders and filters them again through
        // OrderService.
        val originList = orderService.filterOrdersByUnderlying(underlyingCounterId, OrderManager.getInstance().getOrders(underlyingCounterId))
        // trackLogData is passed through to the grouping step, and is null on the first fill from
        // initViews.
        val composeList = DealVisibilityUtils.composeOrders(originList.toMutableList(), trackLogData)
        list.clear()
        list.addAll(composeList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Adds a blank 20dp header and footer at full width (-1). A new View has no layoutParams until
     * it is added, so the size lines must follow addHeaderView and addFooterView.
     */
    fun addPaddingView() {
        val headerView = View(getContext())
        adapter?.addHeaderView(headerView)
        headerView.layoutParams.width = -1
        headerView.layoutParams.height = dpToPx(20).toInt()
        val footView = View(getContext())
        adapter?.addFooterView(footView)
        footView.layoutParams.width = -1
        footView.layoutParams.height = dpToPx(20).toInt()
    }

    fun setEmptyView() {
        val inflate = DataEmptyView(getContext())
        // Shown when the list is empty, with the common no-data icon and text and 40dp of padding
        // above and below.
        inflate.setDataEmpty(R.mipmap.common_no_data_icon, R.string.common_no_data)
        inflate.setPaddingRelative(0, dpToPx(40).toInt(), 0, dpToPx(40).toInt())
        inflate.setSpaceVisiby(View.GONE)
        adapter?.setEmptyView(inflate) ?: return
    }

    /**
     * The close button only finishes the activity.
     */
    private fun onCloseClick() {
        finish()
    }


}
