/*
 * Shows each watchlist group in a plain RecyclerView adapter over the list it was given, binding
 * its display name and its number of stocks and handing edit and delete taps to the listener. The
 * adapter only reads that list, so changes the caller makes to it show only after a notify call.
 */
package com.melritec.market.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.StockGroup
import com.melritec.market.R

/** The custom watchlist groups with their stock count, each with edit and delete. */
class StockListManageAdapter(private val groups: List<StockGroup>, private val listener: ActionListener) :
    RecyclerView.Adapter<StockListManageAdapter.Holder>() {

    interface ActionListener {
        fun onEditClicked(item: StockGroup?)
        fun onDeleteClicked(item: StockGroup?)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun bindToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.adapter = this
    }

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.market_item_stock_list_manage, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = groups[position]
        val view = holder.itemView
        // The display name wins; the plain name is used only when show_name is null.
        view.findViewById<TextView>(R.id.tv_name)!!.text = group.show_name ?: group.name
        // A group with a null counter id list counts as 0 stocks.
        view.findViewById<TextView>(R.id.tv_value)!!.text = (group.counter_ids?.size ?: 0).toString()
        // Listeners are set again on every bind, so a recycled row reports the group it now shows.
        view.findViewById<View>(R.id.tv_edit)!!.setOnClickListener { listener.onEditClicked(group) }
        view.findViewById<View>(R.id.tv_delete)!!.setOnClickListener { listener.onDeleteClicked(group) }
    }
}
