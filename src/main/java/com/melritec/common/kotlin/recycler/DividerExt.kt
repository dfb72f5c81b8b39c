package com.melritec.common.kotlin.recycler

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A line of [height] px in [colorRes] under each row but the last, inset by the margins. */
fun addDivider(recyclerView: RecyclerView, height: Float, colorRes: Int, marginStart: Int = 0, marginEnd: Int = 0) {
    val paint = Paint().apply { color = ContextCompat.getColor(recyclerView.context, colorRes) }
    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: android.graphics.Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = kotlin.math.ceil(height).toInt()
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
                val top = child.bottom.toFloat()
                c.drawRect((parent.paddingLeft + marginStart).toFloat(), top,
                    (parent.width - parent.paddingRight - marginEnd).toFloat(), top + height, paint)
            }
        }
    })
}

/** Removes every item decoration of the list. */
fun RecyclerView.removeItemDecorations() {
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
}

/** A plain gap of [space] px between the rows of the list. */
fun RecyclerView.addItemSpace(space: Int) =
    addItemDecoration(RecyclerViewItemDecoration.Builder(context).thickness(space).build())

/** A gap of [height] px in [colorRes] between the rows, and above the first and below the last when asked. */
fun RecyclerView.setDividerDecoration(height: Number, colorRes: Int, showFirst: Boolean, showLast: Boolean) {
    val size = height.toInt()
    val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: android.graphics.Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            outRect.top = if (position == 0 && showFirst) size else 0
            outRect.bottom = if (position < state.itemCount - 1 || showLast) size else 0
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val left = parent.paddingLeft.toFloat()
                val right = (parent.width - parent.paddingRight).toFloat()
                c.drawRect(left, child.top.toFloat() - (if (parent.getChildAdapterPosition(child) == 0 && showFirst) size else 0), right, child.top.toFloat(), paint)
                if (parent.getChildAdapterPosition(child) < state.itemCount - 1 || showLast)
                    c.drawRect(left, child.bottom.toFloat(), right, child.bottom.toFloat() + size, paint)
            }
        }
    })
}

/** The same as setDividerDecoration (the form some pages use). */
fun RecyclerView.addDivider(height: Number, colorRes: Int, showFirst: Boolean, showLast: Boolean) =
    setDividerDecoration(height, colorRes, showFirst, showLast)

/** A vertical list with a gap of [space] px between its rows, and before the first and after the last when asked. */
/** A divider between rows (none before the first or after the last). */
fun RecyclerView.addDivider(height: Number, colorRes: Int) = addDivider(height, colorRes, false, false)

/** Drops the dividers (before they are added again, as on a skin change). */
fun RecyclerView.clearDividers() = removeItemDecorations()

fun RecyclerView.setupList(space: Int, includeStart: Boolean = false, includeEnd: Boolean = false) {
    layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
    setDividerDecoration(space, android.R.color.transparent, includeStart, includeEnd)
}

/** A gap of [size] px in [colorRes] between the items along the list's direction (beside them in a horizontal list), and before the first and after the last when asked. */
fun RecyclerView.addItemDivider(size: Int, colorRes: Int, showFirst: Boolean, showLast: Boolean) {
    val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        private fun horizontal(parent: RecyclerView) =
            (parent.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

        override fun getItemOffsets(outRect: android.graphics.Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val before = if (position == 0 && showFirst) size else 0
            val after = if (position < state.itemCount - 1 || showLast) size else 0
            if (horizontal(parent)) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (parent.getChildAdapterPosition(child) >= state.itemCount - 1 && !showLast) continue
                if (horizontal(parent)) {
                    c.drawRect(child.right.toFloat(), child.top.toFloat(), child.right.toFloat() + size, child.bottom.toFloat(), paint)
                } else {
                    c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom.toFloat() + size, paint)
                }
            }
        }
    })
}
