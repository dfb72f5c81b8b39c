package com.melritec.market.mvvm.adapter

import android.view.View
import android.widget.TextView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.market.R
import com.melritec.market.mvvm.entity.OptionsChangeItem

/**
 * Rows of an underlying's contracts of unusual volume: the contract, then (scrolling with the header) the day's volume,
 * its multiple of the average, the average and the open interest.
 */
class OptionsChangeVolumeDetailAdapter(rows: List<OptionsChangeItem>?, scrollSync: ScrollSynchronizer) :
    OptionsChangeDetailAdapter<OptionsChangeVolumeDetailAdapter.Holder>(
        rows, scrollSync, R.layout.market_item_options_change_volume
    ) {

    override fun createHolder(view: View) = Holder(view)

    override fun bind(holder: Holder, row: OptionsChangeItem) {
        holder.volume.text = row.volume.toString()
        holder.ratio.text = "${row.volume_ratio}x"
        holder.avgVolume.text = row.avg_volume.toString()
        holder.openInterest.text = row.open_interest.toString()
    }

    class Holder(view: View) : OptionsChangeDetailAdapter.Holder(view) {
        val volume: TextView = view.findViewById(R.id.tv_volume)!!
        val ratio: TextView = view.findViewById(R.id.tv_ratio)!!
        val avgVolume: TextView = view.findViewById(R.id.tv_avg_volume)!!
        val openInterest: TextView = view.findViewById(R.id.tv_open_interest)!!
    }
}
