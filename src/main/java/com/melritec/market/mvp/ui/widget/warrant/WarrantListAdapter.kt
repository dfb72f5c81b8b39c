/*
 * Binds warrant rows into a RecyclerView whose rows each hold a horizontal scroll view. Every
 * created row's scroll view is registered with one shared ScrollSynchronizer, and every bind snaps
 * the row to the last synced offset. This keeps all columns aligned as rows are recycled.
 */
package com.melritec.market.mvp.ui.widget.warrant

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.global.entity.WarrantListItem
import com.melritec.market.R

class WarrantListAdapter(context: Context, val dataList: List<WarrantListItem?>?, private val manager: ScrollSynchronizer) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = context

    /** The rows shown now. */
    fun currentItems(): List<WarrantListItem?>? = dataList

    /**
     * A null or empty list yields zero rows.
     */
    override fun getItemCount(): Int = if (dataList.isNullOrEmpty()) 0 else dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as WarrantListViewHolder

        // Null lists or entries skip binding, but the row is still scroll-synced below.
        if (null != dataList) {
            val item = dataList.get(position)
            if (null != item) {
                holder.bind(item)
            }
        }
        // Recycled rows may carry an old offset, so each bind resets them to the synchroniser's
        // last X position.
        holder.scrollView().syncScroll(manager.getLastSyncX())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.market_view_item_warrant_list, parent, false)
        val myHolder = WarrantListViewHolder(itemView)
        // Registration happens once per created holder, not on every bind.
        manager.register(myHolder.scrollView())
        return myHolder
    }
}
