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
 * Rows of an underlying's contracts of unusual volume: the contract, then (scrolling with the header) the day's volume,
 * its multiple of the average, the average and the open interest.
 */
class OptionsChangeVolumeDetailAdapter(
    private var rows: List<OptionsChangeItem>?,
    private val scrollSync: ScrollSynchronizer
) : RecyclerView.Adapter<OptionsChangeVolumeDetailAdapter.Holder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(list: List<OptionsChangeItem>?) {
        rows = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.market_item_options_change_volume, parent, false)
    ).also { scrollSync.register(it.scroll) }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows!![position]
        holder.name.text = row.name
        holder.volume.text = row.volume.toString()
        holder.ratio.text = "${row.volume_ratio}x"
        holder.avgVolume.text = row.avg_volume.toString()
        holder.openInterest.text = row.open_interest.toString()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)!!
        val scroll: SyncHorizontalScrollView = view.findViewById(R.id.scroll_view)!!
        val volume: TextView = view.findViewById(R.id.tv_volume)!!
        val ratio: TextView = view.findViewById(R.id.tv_ratio)!!
        val avgVolume: TextView = view.findViewById(R.id.tv_avg_volume)!!
        val openInterest: TextView = view.findViewById(R.id.tv_open_interest)!!
    }
}
