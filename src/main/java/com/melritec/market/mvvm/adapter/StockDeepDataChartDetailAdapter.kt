/*
 * Builds every row in code: a fixed-width date cell, then an LBHorizontalScrollView of cells. All
 * rows share one offsetX. When any row reports a different scrollX, it is stored and passed to
 * itemScrollListener, and each bind scrolls its row to it. viewHolders holds rows that are bound
 * and not yet recycled, so the owner can reach them. Cells come from
 * StockDeepDataChartDetailTitleAdapter.cell, so they match the header's widths.
 */
package com.melritec.market.mvvm.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvvm.entity.DeepChartDataItem
import com.melritec.market.mvvm.entity.DeepChartDataItemValueSwitch
import global.longbridge.libpierui.widget.LBHorizontalScrollView

/**
 * The rows of the chart detail's table: a period's name, then its values (with their year-on-year and
 * period-on-period changes while the switches are on) in a row that scrolls sideways; rows scroll together, and the
 * selected row is marked.
 */
class StockDeepDataChartDetailAdapter(
        private val context: Context,
        private var data: List<DeepChartDataItem>?,
        private val valueSwitch: DeepChartDataItemValueSwitch
) : RecyclerView.Adapter<StockDeepDataChartDetailAdapter.ViewHolder>() {

    /**
     * Gets a row's sideways offset only when it differs from the stored offsetX.
     */
    interface OnItemScrollListener {
        fun onScroll(offsetX: Int)
    }

    /**
     * pos is the row's bindingAdapterPosition; taps without a position are dropped.
     */
    interface OnRowClickListener {
        fun onRowClick(pos: Int)
    }

    class ViewHolder(root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val dateText = TextView(root.context)
        var horItemScrollview: LBHorizontalScrollView? = LBHorizontalScrollView(root.context, null)
        val cells = LinearLayout(root.context)
    }

    /**
     * As a set, a holder bound again is held only once; onViewRecycled takes it out.
     */
    private val viewHolders = mutableSetOf<ViewHolder>()
    /**
     * The last scrollX any row reported, starting at 0; new and recycled rows are scrolled to it.
     */
    private var offsetX = 0
    /**
     * -1 matches no position, so no row is marked.
     */
    private var selectedPosition = -1
    private var itemScrollListener: OnItemScrollListener? = null
    private var rowClickListener: OnRowClickListener? = null

    fun setNewData(data: List<DeepChartDataItem>?) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Nothing is notified here, so the mark moves only when rows are bound again.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /** How far the rows are scrolled sideways. */
    fun getOffsetX(): Int = offsetX

    /** The rows bound now. */
    fun getViewHolders(): Set<ViewHolder> = viewHolders

    fun setOnItemScrollListener(listener: OnItemScrollListener?) {
        itemScrollListener = listener
    }

    fun setOnRowClickListener(listener: OnRowClickListener?) {
        rowClickListener = listener
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LinearLayout(context)
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val holder = ViewHolder(root)
        holder.dateText.layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(72f), DensityUtils.dp2px(36f))
        holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_1))
        root.addView(holder.dateText)
        holder.horItemScrollview!!.addView(holder.cells)
        root.addView(holder.horItemScrollview)
        // A row already at the stored offset reports nothing, so moving rows to offsetX does not
        // fire the listener again.
        holder.horItemScrollview!!.setOnMyScrollChangeListener { scrollX, _, _, _ ->
            if (scrollX != offsetX) {
                offsetX = scrollX
                itemScrollListener?.onScroll(scrollX)
            }
        }
        root.setOnClickListener {
            // NO_POSITION comes while the row is leaving or data is changing, and such a tap is
            // ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                rowClickListener?.onRowClick(pos)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        viewHolders.add(holder)
        val item = data?.get(position)
        holder.dateText.text = item?.date
        // The mask keeps the colour but caps its alpha at 0x33: an opaque 0xFFRRGGBB becomes
        // 0x33RRGGBB, about 20% opaque.
        holder.itemView.setBackgroundColor(if (position == selectedPosition)
            ContextCompat.getColor(context, R.color.color_orange_100) and 0x33FFFFFF else Color.TRANSPARENT)
        // Cells are rebuilt on each bind because the value count and switches can differ between
        // binds.
        holder.cells.removeAllViews()
        // For each value: its cell, then a year-on-year and a period-on-period cell when switched
        // on; 2 values with both on give 6 cells.
        item?.values?.forEach { value ->
            holder.cells.addView(StockDeepDataChartDetailTitleAdapter.cell(holder.cells, value?.value ?: "--"))
            if (valueSwitch.year_on_year_open) {
                holder.cells.addView(StockDeepDataChartDetailTitleAdapter.cell(holder.cells, percent(value?.year_on_year)))
            }
            if (valueSwitch.month_on_month_open) {
                holder.cells.addView(StockDeepDataChartDetailTitleAdapter.cell(holder.cells, percent(value?.month_on_month)))
            }
        }
        holder.horItemScrollview?.scrollTo(offsetX, 0)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        viewHolders.remove(holder)
    }

    /**
     * "12.5" becomes "12.5%", while null or "" becomes "--".
     */
    private fun percent(change: String?) = if (change.isNullOrEmpty()) "--" else "$change%"
}
