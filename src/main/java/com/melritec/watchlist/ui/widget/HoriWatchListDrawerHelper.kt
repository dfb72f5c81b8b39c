/*
 * Drives the landscape group drawer. The constructor attaches a TextView-row adapter to the given
 * list, subscribes to follow-list changes for the owner's lifecycle and copies the current groups
 * once. Each refresh re-reads every group, writes their number in brackets and rebinds all rows.
 * setSelectedGroupId only rebinds, so the row whose id matches turns bold and brand-coloured. A
 * tap reports the group at the row's current position to onGroupClick.
 */
package com.melritec.watchlist.ui.widget

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.kotlin.extends_.dp
import com.melritec.watchlist.R
import com.melritec.watchlist.utils.WatchListManager
import skin.support.content.res.SkinCompatResources
import watchlist.FollowListCallback
import watchlist.FollowListType

/**
 * The landscape watchlist's group drawer: the member's groups (name and stock count, the shown one in bold) and
 * their number; a tap hands the group on. The list follows the watchlist as it loads and changes.
 */
class HoriWatchListDrawerHelper(
    private val tvGroupCount: TextView,
    rvStockGroup: RecyclerView,
    owner: LifecycleOwner,
    private val onGroupClick: (StockGroup?) -> Unit
) {
    private val groups = ArrayList<StockGroup>()
    /**
     * Empty until setSelectedGroupId is called, so at first no row matches and none is bold.
     */
    private var selectedGroupId = ""
    private val adapter = GroupAdapter()

    init {
        rvStockGroup.layoutManager = LinearLayoutManager(rvStockGroup.context)
        rvStockGroup.adapter = adapter
        WatchListManager.getInstance().registerFollowListCallback(owner, object : FollowListCallback {
            override fun onFollowListChanged(fromCache: Boolean, type: FollowListType?, ids: List<String>?) {
                refresh()
            }

            override fun isCacheOnly() = true
        })
        // Fills the drawer at once instead of waiting for the first callback.
        refresh()
    }

    fun setSelectedGroupId(groupId: String) {
        selectedGroupId = groupId
        adapter.notifyDataSetChanged()
    }

    private fun refresh() {
        groups.clear()
        groups.addAll(WatchListManager.getInstance().getGroups())
        // Three groups, for example, show as (3).
        tvGroupCount.text = "(${groups.size})"
        adapter.notifyDataSetChanged()
    }

    private inner class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44.dp.toInt())
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(16.dp.toInt(), 0, 16.dp.toInt(), 0)
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val group = groups[position]
            (holder.itemView as TextView).apply {
                text = "${group.show_name} (${group.counter_ids?.size ?: 0})"
                val selected = group.id == selectedGroupId
                typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                setTextColor(SkinCompatResources.getColor(context, if (selected) R.color.common_color_new_brand else R.color.text_color_1))
                // The position is read at tap time, so a rebound row reports its current group,
                // and a row with no position gives null.
                setOnClickListener { onGroupClick(groups.getOrNull(holder.bindingAdapterPosition)) }
            }
        }

        override fun getItemCount() = groups.size
    }
}
