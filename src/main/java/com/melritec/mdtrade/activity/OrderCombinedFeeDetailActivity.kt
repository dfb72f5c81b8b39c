/*
 * Shows the orders grouped under one combined fee as a list, one row per order with its date,
 * time, executed price and executed quantity. The companion start method packs the counter id, the
 * current order id and the order list into an Intent. initParams reads them back, and initViews
 * hands the list to the adapter. The adapter tags the row whose order id matches the current order
 * and leaves it inert, while tapping any other row opens that order's detail. The counter id picks
 * the market used for the time zone and decides whether quantities get the option unit.
 */
package com.melritec.mdtrade.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.android.mdtrade.export.util.TradeDateUtils
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.OrderConsolidated
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.toLongSafely
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeActivityCombinedFeeDetailBinding
import global.longbridge.libpierui.button.RoundButton
import unnamed.setVisible

class OrderCombinedFeeDetailActivity : FBaseActivity<BasePresenter<*>>() {
    private var binding: TradeActivityCombinedFeeDetailBinding? = null
    private var counterId: String? = null
    private var currentOrderId: String? = null
    private var consolidatedList: ArrayList<OrderConsolidated>? = null

    /**
     * Returns 0; the content view comes from the binding inflated in initContentView instead.
     */
    override fun getLayoutId() = 0

    override fun initContentView() {
        binding = TradeActivityCombinedFeeDetailBinding.inflate(LayoutInflater.from(this@OrderCombinedFeeDetailActivity))
        setContentView(binding?.root)
    }

    override fun initParams() {
        counterId = intent.getStringExtra(EXTRA_COUNTER_ID)
        currentOrderId = intent.getStringExtra(EXTRA_CURRENT_ORDER_ID)
        // Null when the Intent has no list, which happens when start was given null; the adapter
        // is then built with null data.
        consolidatedList = intent.getParcelableArrayListExtra<OrderConsolidated>(EXTRA_CONSOLIDATED_LIST)
    }

    override fun initViews() {
        val adapter = CombinedFeeDetailAdapter(consolidatedList)
        // Adds a 0.5dp divider in the line colour between rows, with no end margin.
        binding?.recyclerView?.let { addDivider(it, 0.5f.dp2px().toFloat(), R.color.line_color, marginEnd = 0) }
        binding?.recyclerView?.adapter = adapter
    }

    /**
     * 费用汇总明细列表适配器
     */
    inner class CombinedFeeDetailAdapter(orderList: List<OrderConsolidated>?) :
        BaseQuickAdapter<OrderConsolidated, BaseViewHolder>(R.layout.trade_item_combined_fee, orderList?.toMutableList()) {
        /**
         * Runs per bound row; reads counterId and currentOrderId from the enclosing activity, so
         * initParams must have run before the list is shown.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: OrderConsolidated
        ) {
            val itemView = holder.getView<LinearLayout>(R.id.item_view)
            val tvTime = holder.getView<TextView>(R.id.tv_time)
            val tvDate = holder.getView<TextView>(R.id.tv_date)
            val doneType = holder.getView<RoundButton>(R.id.rb_tag)
            val doneAmount = holder.getView<TextView>(R.id.tv_qty)
            val orderPrice = holder.getView<TextView>(R.id.tv_price)
            val ivMore = holder.getView<ImageView>(R.id.iv_more)
            val market = QuoteUtils.getMarket(counterId)
            // created_at is treated as seconds and scaled to milliseconds for the formatters, so
            // 60 becomes 60000.
            tvDate.text = TradeDateUtils.formatDate(item.created_at.toLongSafely() * 1000)
            // The time is shown as HH:mm:ss in the time zone of the counter's market, not the
            // device's.
            tvTime.text = DateTimeUtils.getTimeZoneFormatTime(item.created_at.toLongSafely() * 1000, market, "HH:mm:ss", true)
            // If both ids are null they compare equal, so the row is treated as the current order.
            val isCurrentOrder = item.order_id == currentOrderId
            setVisible(doneType, isCurrentOrder)
            if (isCurrentOrder) {
                // INVISIBLE rather than GONE keeps the arrow's space, so this row lines up with
                // the others.
                ivMore.visibility = View.INVISIBLE
            } else {
                ivMore.visibility = View.VISIBLE
            }
            itemView.setOnClickListener {
                // Taps on the current order's row are ignored; other rows route to the detail page
                // for their own order id.
                if (isCurrentOrder) {
                    return@setOnClickListener
                }
                ServiceRouter.orderDetail(item.order_id).navigation()
            }
            TextViewUtils.setTextOrDefault(orderPrice, FormatUtils.formatNumber(item.executed_price), "--")
            val count = item.executed_qty
            // For option counters the quantity is formatted through the option unit string;
            // otherwise the raw value is shown, with "--" as the fallback.
            TextViewUtils.setTextOrDefault(doneAmount, if (QuoteUtils.isOption(counterId)) context.getString(R.string.market_option_unit, count) else count, "--")
        }

    }
    companion object {
        const val EXTRA_COUNTER_ID = "counterId"
        const val EXTRA_CURRENT_ORDER_ID = "current_order_id"
        const val EXTRA_CONSOLIDATED_LIST = "consolidated_list"
        /**
         * Each extra is added only when its argument is non-null, and nothing starts when context
         * is null.
         */
        fun start(
            context: Context?,
            counter_id: String?,
            current_order_id: String?,
            consolidated_list: ArrayList<OrderConsolidated>?
        ) {
            val intent: Intent = Intent(context, OrderCombinedFeeDetailActivity::class.java)
            if (counter_id !== null) {
                intent.putExtra(EXTRA_COUNTER_ID, counter_id)
            }
            if (current_order_id !== null) {
                intent.putExtra(EXTRA_CURRENT_ORDER_ID, current_order_id)
            }
            if (consolidated_list !== null) {
                intent.putParcelableArrayListExtra(EXTRA_CONSOLIDATED_LIST, consolidated_list)
            }
            context?.startActivity(intent)
        }
    }
}
