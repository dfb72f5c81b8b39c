/*
 * Draws a bar of one colour after every list item except the last and reserves the same space for
 * it in each item's offsets. The Builder gathers the settings, and build passes the Builder itself
 * to the decoration. Every layout and draw pass reads those fields again, so later setter calls
 * still change the gaps of an already built decoration. The orientation set on the Builder wins.
 * Without one, the list's LinearLayoutManager decides, and vertical is used otherwise.
 */
package com.melritec.common.kotlin.recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of [thickness] px in [color] between the rows of a list (none after the last), inset by
 * the paddings; colour 0 leaves a plain gap. Without an orientation it follows the list's
 * LinearLayoutManager (vertical otherwise).
 */
class RecyclerViewItemDecoration private constructor(private val builder: Builder) : RecyclerView.ItemDecoration() {

    /**
     * The colour is copied into the paint once, at construction. onDraw still checks builder.color
     * for 0 on each pass.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.color }

    /**
     * A layout manager that is not a LinearLayoutManager, with no orientation set, counts as
     * vertical.
     */
    private fun isVertical(parent: RecyclerView): Boolean =
        (builder.orientation ?: (parent.layoutManager as? LinearLayoutManager)?.orientation
            ?: RecyclerView.VERTICAL) == RecyclerView.VERTICAL

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items, positions 0 to 3 get the gap and 4 gets none. An empty adapter gives count
        // - 1 = -1, so every item returns here. A view with no adapter position also gets no gap.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) return
        if (isVertical(parent)) outRect.bottom = builder.thickness else outRect.right = builder.thickness
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Colour 0 means a plain gap: the space is still reserved by getItemOffsets, but nothing
        // is painted.
        if (builder.color == 0 || builder.thickness <= 0) return
        val count = parent.adapter?.itemCount ?: 0
        val vertical = isVertical(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            if (vertical) {
                // Adding translationY makes the bar follow an item while it is moved by an
                // animation.
                val top = child.bottom.toFloat() + child.translationY
                c.drawRect((parent.paddingLeft + builder.paddingLeft).toFloat(), top,
                    (parent.width - parent.paddingRight - builder.paddingRight).toFloat(), top + builder.thickness, paint)
            } else {
                val left = child.right.toFloat() + child.translationX
                // Horizontal bars span the child's height and ignore both paddings.
                c.drawRect(left, child.top.toFloat(), left + builder.thickness, child.bottom.toFloat(), paint)
            }
        }
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context?) {
        internal var orientation: Int? = null
        /**
         * One pixel unless thickness, setHeight or setSpace changes it.
         */
        internal var thickness = 1
        internal var color = 0
        internal var paddingLeft = 0
        internal var paddingRight = 0

        /** [RecyclerView.HORIZONTAL] (0) or [RecyclerView.VERTICAL] (1). */
        fun orientation(orientation: Int) = apply { this.orientation = orientation }
        fun thickness(px: Int) = apply { thickness = px }
        fun color(color: Int) = apply { this.color = color }
        fun paddingLeft(px: Int) = apply { paddingLeft = px }
        fun paddingRight(px: Int) = apply { paddingRight = px }
        fun setHeight(px: Int) = thickness(px)
        fun setColor(value: Int) = color(value)
        fun setOrientation(value: Int) = orientation(value)
        /** A plain gap of [px] between the rows. */
        fun setSpace(px: Int) = thickness(px).color(0)
        fun build() = RecyclerViewItemDecoration(this)
    }
}
