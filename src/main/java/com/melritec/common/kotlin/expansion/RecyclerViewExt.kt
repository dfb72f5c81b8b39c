package com.melritec.common.kotlin.expansion

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Redraws the list from its adapter's current data (after a change that could not be dispatched
 * item by item); [emptyView], when given, shows while the list has no rows.
 */
fun RecyclerView.showEmptyState(emptyView: View?) {
    adapter?.notifyDataSetChanged()
    emptyView?.visibility = if ((adapter?.itemCount ?: 0) == 0) View.VISIBLE else View.GONE
}

/** Binds every row of the list again from its adapter's current data. */
/** The list's rows are bound again. */
fun RecyclerView.notifyDataChanged() {
    adapter?.notifyDataSetChanged()
}

fun RecyclerView.notifyRecyclerView() {
    adapter?.notifyDataSetChanged()
}

/** Shows [count] rows added at [position], the rest of the list staying as it is. */
fun RecyclerView.notifyInserted(position: Int, count: Int) {
    adapter?.notifyItemRangeInserted(position, count)
}

/** Tells the adapter all rows changed once the list is not computing a layout, then runs [after]. */
fun RecyclerView.notifyDataSetChangedSafely(after: () -> Unit) {
    if (isComputingLayout) post { adapter?.notifyDataSetChanged(); after() } else { adapter?.notifyDataSetChanged(); after() }
}

/** Tells the adapter [count] rows came in at [start], once the list is not computing a layout. */
fun RecyclerView.notifyItemRangeInsertedSafely(start: Int, count: Int) {
    if (isComputingLayout) post { adapter?.notifyItemRangeInserted(start, count) } else adapter?.notifyItemRangeInserted(start, count)
}
