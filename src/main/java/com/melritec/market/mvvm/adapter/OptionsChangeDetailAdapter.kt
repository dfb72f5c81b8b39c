/*
 * Serves as the base of the option-change lists. It owns the rows, inflates layoutId and registers
 * every new holder's scroll view with scrollSync, so all rows and the titles scroll together.
 * onBindViewHolder sets the shared name column, then passes the row to the subclass's bind.
 * Subclasses provide createHolder and bind.
 */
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
 * Rows of an underlying's unusual options: the contract's name fixed, the rest of the row scrolling sideways with the
 * page's column titles (each row's scroll view joins the page's synchronizer).
 */
abstract class OptionsChangeDetailAdapter<H : OptionsChangeDetailAdapter.Holder>(
    private var rows: List<OptionsChangeItem>?,
    private val scrollSync: ScrollSynchronizer,
    private val layoutId: Int
) : RecyclerView.Adapter<H>() {

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(list: List<OptionsChangeItem>?) {
        rows = list
        // The list may be swapped for any list or null, so everything is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Null rows count as zero, so onBindViewHolder and its rows!! are only reached while a list is
     * set.
     */
    override fun getItemCount() = rows?.size ?: 0

    /**
     * Registration happens once per created holder, not per bind, so a recycled holder is not
     * registered again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H =
        createHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            .also { scrollSync.register(it.scroll) }

    override fun onBindViewHolder(holder: H, position: Int) {
        val row = rows!![position]
        holder.name.text = row.name
        bind(holder, row)
    }

    protected abstract fun createHolder(view: View): H

    protected abstract fun bind(holder: H, row: OptionsChangeItem)

    open class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)!!
        val scroll: SyncHorizontalScrollView = view.findViewById(R.id.scroll_view)!!
    }
}
