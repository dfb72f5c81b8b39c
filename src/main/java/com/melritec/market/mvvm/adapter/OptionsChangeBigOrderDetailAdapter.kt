package com.melritec.market.mvvm.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.android.libui.scroll.SyncHorizontalScrollView
import com.melritec.market.R
import com.melritec.market.mvvm.entity.OptionsChangeItem

/**
 * Rows of an underlying's big option orders: the contract, then (scrolling with the header) time, price, volume,
 * turnover and side.
 */
class OptionsChangeBigOrderDetailAdapter(
    private var rows: List<OptionsChangeItem>?,
    private val scrollSync: ScrollSynchronizer
) : RecyclerView.Adapter<OptionsChangeBigOrderDetailAdapter.Holder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(list: List<OptionsChangeItem>?) {
        rows = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.market_item_options_change_big_order, parent, false)
    ).also { scrollSync.register(it.scroll) }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows!![position]
        holder.name.text = row.name
        holder.time.text = row.time
        holder.price.text = row.price
        holder.volume.text = row.volume.toString()
        holder.turnover.text = row.turnover
        holder.side.setText(if (row.side == "buy") R.string.market_options_change_buy else R.string.market_options_change_sell)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)!!
        val scroll: SyncHorizontalScrollView = view.findViewById(R.id.scroll_view)!!
        val time: TextView = view.findViewById(R.id.tv_time)!!
        val price: TextView = view.findViewById(R.id.tv_price)!!
        val volume: TextView = view.findViewById(R.id.tv_volume)!!
        val turnover: TextView = view.findViewById(R.id.tv_turnover)!!
        val side: TextView = view.findViewById(R.id.tv_side)!!
    }
}
