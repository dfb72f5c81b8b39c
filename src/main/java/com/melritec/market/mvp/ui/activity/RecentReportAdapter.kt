/*
 * Adapter for report rows that scroll sideways and are kept at one shared horizontal offset. Each
 * bound row gets scrollForwarder, which records the latest x and passes every change on to the
 * outer listener. Rows are scrolled to that recorded x when they attach. Attached holders are
 * tracked so that the caller can move the visible rows together. setReportList only swaps the
 * list; refreshing the rows is left to the caller.
 */
package com.melritec.market.mvp.ui.activity

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melritec.market.mvvm.entity.FinancialRecentReportItem
import com.melritec.market.mvvm.ui.widget.MarketFinancialRecentReportItemView
import global.longbridge.libpierui.widget.LBHorizontalScrollView

/**
 * 最近研报item
 *
 */

class RecentReportAdapter(private var reportList: List<FinancialRecentReportItem>, private val scrollListener: LBHorizontalScrollView.OnMyScrollChangeListener) :
        RecyclerView.Adapter<RecentReportAdapter.ItemViewHolder>() {

    /**
     * Last x reported by any row; it starts at 0 and is shared by all rows.
     */
    private var scrollX = 0
    private val scrollForwarder = LBHorizontalScrollView.OnMyScrollChangeListener { x, y, oldX, oldY ->
        scrollX = x
        scrollListener.onScrollChange(x, y, oldX, oldY)
    }
    /**
     * Holders currently on screen, added on attach and removed on detach.
     */
    private val attachedHolders = mutableListOf<ItemViewHolder>()

    class ItemViewHolder(val reportItemView: MarketFinancialRecentReportItemView) :
            RecyclerView.ViewHolder(reportItemView) {
        fun bind(entity: FinancialRecentReportItem,
                 scrollChangeListener: LBHorizontalScrollView.OnMyScrollChangeListener, initScrollX: Int) {
            reportItemView.setData(entity, scrollChangeListener, initScrollX)
        }
    }

    override fun getItemCount(): Int = reportList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Passing the current offset lets a rebound row start at the same scroll position as the
        // others.
        holder.bind(reportList[position], scrollForwarder, scrollX)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = MarketFinancialRecentReportItemView(parent.context)
        return ItemViewHolder(itemView)
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        // A recycled view may still carry an old offset, so it is realigned each time it attaches.
        holder.reportItemView.scrollX(scrollX)
        attachedHolders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        super.onViewDetachedFromWindow(holder)
        attachedHolders.remove(holder)
    }

    fun getReportList() = reportList

    fun setReportList(list: List<FinancialRecentReportItem>) {
        // Only replaces the reference; no notify call happens here.
        reportList = list
    }

    fun getAttachedHolders() = attachedHolders

}
