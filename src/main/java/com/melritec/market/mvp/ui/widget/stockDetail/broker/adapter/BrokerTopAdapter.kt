/*
 * Binds each BrokerTransactionItem, a buyer and seller pair, to one row. The buy side goes on the
 * left and the sell side on the right. Each side shows a broker name and a net value formatted by
 * ChartFormatter, and its own click area reports to the listener.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.broker.adapter

import android.content.Context
import brokermodel.BrokerTopDetail
import brokermodel.BrokerTransactionItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll.chart.compat.ChartFormatter
import com.melritec.market.R

/** The stock page's broker rows: the n-th buyer beside the n-th seller, each with its net value; a side opens its broker. */
class BrokerTopAdapter(context: Context, data: MutableList<BrokerTransactionItem>) :
    BaseQuickAdapter<BrokerTransactionItem, BaseViewHolder>(R.layout.market_item_broker_top, data) {

    interface BrokerItemClickListener {
        fun onBuyClick(item: BrokerTransactionItem)
        fun onSellClick(item: BrokerTransactionItem)
    }

    /**
     * Stays null until setItemClickListener is called; until then taps do nothing.
     */
    private var listener: BrokerItemClickListener? = null

    fun setItemClickListener(listener: BrokerItemClickListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: BrokerTransactionItem) {
        // A missing side shows an empty name and an empty value rather than placeholders.
        holder.setText(R.id.buy_name_tv, item.buy?.brokerName ?: "")
            .setText(R.id.buy_value_tv, value(item.buy))
            .setText(R.id.sell_name_tv, item.sell?.brokerName ?: "")
            .setText(R.id.sell_value_tv, value(item.sell))
        // A tap on a side whose detail is null is ignored. The listener always receives the whole
        // pair, and the callback tells which side was tapped.
        holder.getView<android.view.View>(R.id.buy_vg).setOnClickListener { if (item.buy != null) listener?.onBuyClick(item) }
        holder.getView<android.view.View>(R.id.sell_vg).setOnClickListener { if (item.sell != null) listener?.onSellClick(item) }
    }

    /**
     * Gives an empty string when the detail or its chg is null; otherwise chg goes through
     * ChartFormatter.formatValue with true.
     */
    private fun value(detail: BrokerTopDetail?): String =
        detail?.chg?.let { ChartFormatter.formatValue(it, true) } ?: ""
}
