package com.melritec.market.mvp.ui.utils

import androidx.recyclerview.widget.RecyclerView

/** Lays a list's items out left to right, starting a new row where the next one no longer fits; the list is as tall as its rows. */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (state.itemCount == 0) {
            return
        }
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        var rows = 0
        for (i in 0 until state.itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            if (x + w > right && x > paddingLeft) {
                if (limitRows && ++rows >= maxRows) {
                    removeAndRecycleView(child, recycler)
                    break
                }
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
    }

    private var limitRows = false
    private var maxRows = Int.MAX_VALUE

    /** With [limitRows], lays out at most [maxRows] rows; the items that don't fit stay out. */
    fun configure(limitRows: Boolean, maxRows: Int) {
        this.limitRows = limitRows
        this.maxRows = maxRows
        requestLayout()
    }
}
