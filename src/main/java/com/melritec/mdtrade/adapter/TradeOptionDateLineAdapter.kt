/*
 * Holds the list of expiries and the selected position. updateData replaces the whole list, while
 * updateSelectedIndex redraws only the cells that lose or gain the selection. Cells are plain
 * TextViews made in code. Their size, text and style are set on every bind, because the width
 * depends on each expiry's year. A tap reports the position the cell holds at the time of the tap.
 */
package com.melritec.mdtrade.adapter

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.OptionChainDataListV4
import com.melritec.core.uitls.DateUtils
import com.melritec.mdtrade.dialogs.ConvertDateLine.OptionDate
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources
import kotlin.math.roundToInt

/**
 * The option expiry strip's cells: an expiry's month and day, with its year below when it is not
 * this year (a wider cell); the selected one stands out. A tap hands the expiry to [listener].
 */
class TradeOptionDateLineAdapter(
    private var dates: MutableList<OptionDate>,
    private val listener: OnExpireDateClickListener
) : RecyclerView.Adapter<TradeOptionDateLineAdapter.DateHolder>() {

    /**
     * -1 means nothing is selected. updateData leaves it unchanged, so after new data it points at
     * the same position in the new list.
     */
    private var selectedIndex = -1

    interface OnExpireDateClickListener {
        fun onExpireDateClick(position: Int, expireDate: OptionChainDataListV4.ExpireDate)
    }

    fun updateData(list: List<OptionDate>) {
        dates = list.toMutableList()
        notifyDataSetChanged()
    }

    fun updateSelectedIndex(index: Int) {
        val old = selectedIndex
        selectedIndex = index
        // Skips -1 and any position outside the list, so only existing cells are refreshed.
        if (old in dates.indices) notifyItemChanged(old)
        if (index in dates.indices) notifyItemChanged(index)
    }

    override fun getItemCount(): Int = dates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateHolder {
        val cell = TextView(parent.context)
        cell.gravity = Gravity.CENTER
        return DateHolder(cell)
    }

    override fun onBindViewHolder(holder: DateHolder, position: Int) {
        val cell = holder.itemView as TextView
        val expireDate = dates[position].expireDate
        val date = expireDate?.expire_date.orEmpty()
        // The code reads a "yyyy-MM-dd" style string: the year is its first four characters and
        // the month-day is what follows the fifth.
        val year = date.take(4)
        val otherYear = DateUtils.isNotSame(year, DateUtils.getCurrentYear())
        val density = cell.resources.displayMetrics.density
        // The sizes are in dp converted to pixels. At density 2, a cell is 200 px wide for another
        // year, otherwise 160 px, and always 160 px high.
        val params = RecyclerView.LayoutParams(((if (otherYear) 100 else 80) * density).roundToInt(), (80 * density).roundToInt())
        params.leftMargin = (4 * density).roundToInt()
        params.rightMargin = params.leftMargin
        cell.layoutParams = params
        // A string of five characters or fewer is shown whole, and it never gets a year line.
        val monthDay = if (date.length > 5) date.substring(5) else date
        cell.text = if (otherYear && date.length > 5) "$monthDay\n$year" else monthDay
        val selected = position == selectedIndex
        cell.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        cell.setTextColor(SkinCompatResources.getColor(cell.context, if (selected) R.color.text_color_1 else R.color.text_color_3))
        cell.setOnClickListener {
            // The position is read at tap time because the bound position can be stale after
            // changes. getOrNull drops the tap when the holder has no position.
            val at = holder.bindingAdapterPosition
            val tapped = dates.getOrNull(at)?.expireDate ?: return@setOnClickListener
            listener.onExpireDateClick(at, tapped)
        }
    }

    class DateHolder(cell: TextView) : RecyclerView.ViewHolder(cell)
}
