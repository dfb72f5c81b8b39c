package com.melritec.market.mvp.ui.adapter

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.android.libui.scroll.SyncHorizontalScrollView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.ScreenerResultItem

/**
 * The screener's stocks: name and code, then the value of each filtered indicator in a row that scrolls sideways with
 * the others (scrollHelper). A row opens the stock's page, with the list's other stocks to swipe through.
 */
class StockFilterResultAdapter(private val activity: Activity, data: MutableList<ScreenerResultItem>?, private val scrollHelper: ScrollSynchronizer) :
    BaseQuickAdapter<ScreenerResultItem, BaseViewHolder>(R.layout.market_item_stock_filter_result, data) {

    /** The view shown while there are no rows. */
    @set:JvmName("putEmptyView")
    var emptyView: View? = null
        set(value) {
            field = value
            if (value != null) setEmptyView(value)
        }

    init {
        setOnItemClickListener { _, _, position ->
            ServiceRouter.stockDetail(this.data.take(position).count { it.counter_id != null }, this.data.mapNotNull { it.counter_id }).navigation(activity)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ScreenerResultItem) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_code, QuoteUtils.getStockCode(item.counter_id))
        scrollHelper.register(holder.getView<SyncHorizontalScrollView>(R.id.scroll_values))
        val values = holder.getView<LinearLayout>(R.id.ll_values)
        values.removeAllViews()
        item.indicators.orEmpty().forEach {
            val value = TextView(context)
            value.text = it.value
            value.minWidth = (80 * context.resources.displayMetrics.density).toInt()
            values.addView(value)
        }
    }
}
