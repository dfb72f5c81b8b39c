/*
 * Supplies the big-order layout, a Holder with five extra cells and bind to
 * OptionsChangeDetailAdapter. The base's onBindViewHolder sets the contract name and then calls
 * bind, and the base registers each holder's scroll view for syncing.
 */
package com.melritec.market.mvvm.adapter

import android.view.View
import android.widget.TextView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.market.R
import com.melritec.market.mvvm.entity.OptionsChangeItem

/**
 * Rows of an underlying's big option orders: the contract, then (scrolling with the header) time, price, volume,
 * turnover and side.
 */
class OptionsChangeBigOrderDetailAdapter(rows: List<OptionsChangeItem>?, scrollSync: ScrollSynchronizer) :
    OptionsChangeDetailAdapter<OptionsChangeBigOrderDetailAdapter.Holder>(
        rows, scrollSync, R.layout.market_item_options_change_big_order
    ) {

    override fun createHolder(view: View) = Holder(view)

    override fun bind(holder: Holder, row: OptionsChangeItem) {
        holder.time.text = row.time
        holder.price.text = row.price
        // The volume is shown as its plain toString, without unit formatting.
        holder.volume.text = row.volume.toString()
        holder.turnover.text = row.turnover
        // Only the exact "buy" gets the buy label; any other side, null included, shows sell.
        holder.side.setText(if (row.side == "buy") R.string.market_options_change_buy else R.string.market_options_change_sell)
    }

    /**
     * The layout must contain all five ids as well as the base's, or the !! lookups throw on
     * creation.
     */
    class Holder(view: View) : OptionsChangeDetailAdapter.Holder(view) {
        val time: TextView = view.findViewById(R.id.tv_time)!!
        val price: TextView = view.findViewById(R.id.tv_price)!!
        val volume: TextView = view.findViewById(R.id.tv_volume)!!
        val turnover: TextView = view.findViewById(R.id.tv_turnover)!!
        val side: TextView = view.findViewById(R.id.tv_side)!!
    }
}
