package com.melritec.market.mvp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.StockFinancialReportListBean
import com.melritec.market.mvp.ui.widget.stockDetail.financialOverview.StockFinancialReportItemScrollView

/**
 * Rows of the market's report list: the stock and its report on the left, the report's figures in a row that scrolls
 * with the header and the other rows. A tap opens the stock's page; in choose mode it ticks the row instead.
 */
class FinancialReportScrollListAdapter(
    private val context: Context,
    private val list: List<StockFinancialReportListBean>,
    private val scrollSynchronizer: ScrollSynchronizer
) : RecyclerView.Adapter<FinancialReportScrollListAdapter.Holder>() {

    private var chooseMode = false
    private val chosen = linkedSetOf<String>()
    private var onChoose: ((List<String>) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById<CheckBox>(R.id.cb_choose)!!
        val name: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        val report: TextView = view.findViewById<TextView>(R.id.tv_report)!!
        val values: StockFinancialReportItemScrollView = view.findViewById<StockFinancialReportItemScrollView>(R.id.scroll_values)!!
    }

    fun setChooseMode(chooseMode: Boolean) {
        this.chooseMode = chooseMode
    }

    /** [listener] gets the counter ids of the ticked rows, in the order they were ticked, after each tick. */
    fun setOnChooseListener(listener: (List<String>) -> Unit) {
        onChoose = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.m2_item_financial_report_row, parent, false))
        scrollSynchronizer.register(holder.values)
        return holder
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val counterId = item.counter_id ?: ""
        holder.name.text = item.name ?: QuoteUtils.getCode(counterId)
        holder.report.text = listOfNotNull(item.report_name, item.report_date).joinToString(" ")
        holder.values.setData(item.indicators)
        holder.check.visibility = if (chooseMode) View.VISIBLE else View.GONE
        holder.check.isChecked = chosen.contains(counterId)
        holder.itemView.setOnClickListener {
            if (chooseMode) {
                if (!chosen.remove(counterId)) chosen.add(counterId)
                holder.check.isChecked = chosen.contains(counterId)
                onChoose?.invoke(chosen.toList())
            } else {
                val pos = holder.bindingAdapterPosition
                ServiceRouter.stockDetail(pos - list.filterIndexed { i, bean -> i < pos && bean.counter_id == null }.size, list.mapNotNull { it.counter_id }).navigation(context)
            }
        }
    }
}
