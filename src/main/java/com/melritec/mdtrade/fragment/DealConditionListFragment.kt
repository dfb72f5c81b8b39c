/*
 * Shows condition orders in a RecyclerView. Each resume and each filter change calls refreshData,
 * which asks OrderApi for the orders matching the filter view's side, status and history date. The
 * reply replaces the whole shared conditions list, and the adapter is then redrawn. The inner
 * adapter reads that same list by position, so the list may only change together with a notify.
 */
package com.melritec.mdtrade.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.common.base.FBaseFragment
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.FormatUtils
import com.melritec.mdtrade.activity.DealConditionDetailActivity
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.OrderCondition
import com.melritec.mdtrade.widget.condition.ConditionListFilterView
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources

/**
 * The account's condition orders (DealStockConditionActivity's second page), newest first, as its filter row
 * picks them (side, status, month set). A row opens its
 * details (DealConditionDetailActivity), where it may be deleted; the list is asked again when the page resumes.
 */
class DealConditionListFragment : FBaseFragment<BasePresenter<*>>() {
    /**
     * The fragment owns this list and the adapter reads it; refreshData clears and refills it in
     * one callback, then notifies.
     */
    private val conditions = mutableListOf<OrderCondition>()
    private val conditionAdapter = ConditionAdapter()

    override fun getLayoutId(): Int = R.layout.trade_fragment_deal_condition_list

    /**
     * Null until initViews runs; until then refreshData sends side 0, status 0 and a null date.
     */
    private var filter: ConditionListFilterView? = null

    override fun initViews() {
        requireView().requireViewById<RecyclerView>(R.id.rv_conditions).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = conditionAdapter
        }
        filter = requireView().requireViewById<ConditionListFilterView>(R.id.condition_filter).apply {
            setIConditionListFilterListener(object : ConditionListFilterView.ConditionFilterListener {
                override fun onFilterChanged() {
                    refreshData()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    fun refreshData() {
        // Without a view there is no list or empty text to update, so no request is made.
        if (view == null) {
            return
        }
        // A missing filter view gives 0 for side and status and a null history date.
        OrderApi.getInstance().getConditionOrders(filter?.directionValue ?: 0, filter?.statusValue ?: 0, filter?.historyDateValue)
            .bindLifecycle(this).enqueue(object : RequestCallback<List<OrderCondition>>() {
            override fun onReqSuccess(result: List<OrderCondition>?) {
                // A null result clears the list the same way an empty one does, so the empty text
                // then shows.
                conditions.clear()
                result?.let { conditions.addAll(it) }
                conditionAdapter.notifyDataSetChanged()
                // The view may be gone by the time the reply arrives, so the empty text is looked
                // up null-safely.
                view?.findViewById<View>(R.id.tv_conditions_empty)?.visibility = if (conditions.isEmpty()) View.VISIBLE else View.GONE
            }
        })
    }

    private inner class ConditionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trade_item_deal_condition, parent, false)) {}

        override fun getItemCount(): Int = conditions.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // position is in range only because conditions changes just before
            // notifyDataSetChanged.
            val item = conditions[position]
            val row = holder.itemView
            val account = ServiceRouter.accountService()
            // A null name still leaves a space before the display code.
            row.requireViewById<TextView>(R.id.tv_condition_name).text = "${item.name ?: ""} ${QuoteUtils.getDisplayCode(item.counter_id)}"
            row.requireViewById<TextView>(R.id.tv_condition_side).run {
                // Only action 1 is a buy; every other value shows the sell text and the sell
                // color.
                setText(if (item.action == 1) R.string.common_buy else R.string.common_sell)
                setTextColor(if (item.action == 1) account.getBuyColor() else account.getSellColor())
            }
            // Only trend 1 picks the upward trigger text; any other value shows the downward one.
            val trigger = getString(if (item.trend == 1) R.string.market_condition_list_trigger_up else R.string.market_condition_list_trigger_down)
            row.requireViewById<TextView>(R.id.tv_condition_trigger).text = "$trigger ${FormatUtils.formatNumber(item.trigger_price)}"
            row.requireViewById<TextView>(R.id.tv_condition_order).text =
                "${item.submit_quantity} @ ${FormatUtils.formatNumber(item.submit_price)}"
            row.requireViewById<TextView>(R.id.tv_condition_status).run {
                text = CommonConst.CONDITION_ORDER_STATUS.getText(item.status)
                setTextColor(SkinCompatResources.getColor(context, OrderCondition.getStatusColor(item.status)))
            }
            // The listener is set again on every bind, so a recycled row opens the item it now
            // shows.
            row.setOnClickListener { DealConditionDetailActivity.start(it.context, item.id, item) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): DealConditionListFragment = DealConditionListFragment()
    }
}
