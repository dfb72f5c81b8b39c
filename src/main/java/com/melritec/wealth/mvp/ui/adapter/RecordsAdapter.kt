package com.melritec.wealth.mvp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of records, one row layout each, that the records pages fill page by page.
 */
abstract class RecordsAdapter<T>(protected val context: Context) :
    RecyclerView.Adapter<RecordsAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private val items = ArrayList<T>()

    val data: List<T>
        get() = items

    fun setData(list: List<T>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    /** Position of the first record shown at [time], or -1. */
    fun indexOfTime(time: String): Int = items.indexOfFirst { timeOf(it) == time }

    /** Time of the row at [position], or null past the end. */
    fun timeAt(position: Int): String? = items.getOrNull(position)?.let { timeOf(it) }

    /** The record's time as the row shows it. */
    abstract fun timeOf(item: T): String?

    protected abstract fun layoutId(): Int

    protected abstract fun bind(itemView: View, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(layoutId(), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.itemView, items[position])

    override fun getItemCount(): Int = items.size
}
