/*
 * The adapter builds its rows in code, as a dot plus four weighted TextViews. onBindViewHolder
 * fills each row from items, colours the dot through idHolder and StockDetailFormatter, and shades
 * the row whose id equals selectedId. setNewData replaces the data and redraws everything.
 * setSelectedId and setIdHolder only store their values, so they take effect at the next bind.
 * Taps pass the bound item's id to the listener.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.adapter

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.OnItemSelectedListener
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailFormatter
import com.melritec.market.mvvm.entity.StockRevenueItem
import com.melritec.market.mvvm.viewmodel.SegmentIdHolder
import skin.support.content.res.SkinCompatResources

/**
 * The segment card's table: a row a segment (its chart colour, name, amount, share and change on the year before);
 * the selected row is shaded. A tap tells the listener the row's id.
 */
class StockRevenueAdapter : RecyclerView.Adapter<StockRevenueAdapter.Holder>() {
    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not reach it.
     */
    private val items = ArrayList<StockRevenueItem>()
    /**
     * Maps a row's id to an index that StockDetailFormatter.colorOf turns into the dot colour. It
     * starts as a fresh holder until setIdHolder is called.
     */
    private var idHolder = SegmentIdHolder()
    /**
     * A null id never matches, because onBindViewHolder also requires item.id to be non-null.
     */
    private var selectedId: String? = null
    private var listener: OnItemSelectedListener? = null

    class Holder(val row: LinearLayout, val dot: View, val texts: List<TextView>) : RecyclerView.ViewHolder(row)

    /**
     * No notify here, so rows already bound keep their old dot colours until they are rebound.
     */
    fun setIdHolder(holder: SegmentIdHolder) {
        idHolder = holder
    }

    /**
     * A null list leaves the table empty.
     */
    fun setNewData(list: List<StockRevenueItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * The shading only changes once rows are bound again, for example after setNewData or a notify
     * call.
     */
    fun setSelectedId(id: String?) {
        selectedId = id
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun getOnItemSelectedListener(): OnItemSelectedListener? = listener

    /** A row's height in px. */
    fun getItemHeight(): Int = DimenUtils.dp2px(40)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Every row has the fixed height from getItemHeight (40dp).
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight())
        }
        val dot = View(context)
        // The dot is an 8dp square with a 6dp gap before the name.
        row.addView(dot, LinearLayout.LayoutParams(DimenUtils.dp2px(8), DimenUtils.dp2px(8)).apply { marginEnd = DimenUtils.dp2px(6) })
        // Weights 2, 1, 1, 1 give the name two fifths of the width left after the dot, and each
        // figure one fifth. Only index 0 is start-aligned.
        val texts = listOf(2f, 1f, 1f, 1f).mapIndexed { index, weight ->
            TextView(context).apply {
                gravity = if (index == 0) Gravity.START else Gravity.END
                maxLines = 1
                row.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight))
            }
        }
        return Holder(row, dot, texts)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val context = holder.row.context
        holder.dot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(StockDetailFormatter.colorOf(idHolder.indexOf(item.id)))
        }
        holder.texts[0].text = item.name
        holder.texts[1].text = StockDetailFormatter.formatValue(item.value, false)
        // Percent and yoy get a "%" appended, so "12.5" becomes "12.5%". A null or empty value
        // shows "--".
        holder.texts[2].text = if (item.percent.isNullOrEmpty()) "--" else "${item.percent}%"
        holder.texts[3].text = if (item.yoy.isNullOrEmpty()) "--" else "${item.yoy}%"
        holder.texts.forEach { it.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1)) }
        // Unselected rows are set to colour 0 (transparent) so that a recycled row loses any
        // earlier shading.
        holder.row.setBackgroundColor(
            if (item.id != null && item.id == selectedId) SkinCompatResources.getColor(context, R.color.front_bg_color_2) else 0
        )
        // The listener is read at tap time, so one set after binding still gets the tap. The id
        // passed may be null.
        holder.row.setOnClickListener { listener?.onItemSelected(item.id) }
    }
}
