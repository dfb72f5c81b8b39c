/*
 * A row decoration that indents only the adapter's first item and gives every other row no left
 * offset.
 */
package com.melritec.libcomment.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts [marginLeft] px before a list's first row. */
class FirstItemDecoration(private var marginLeft: Int) : RecyclerView.ItemDecoration() {

    fun setMarginLeft(marginLeft: Int) {
        this.marginLeft = marginLeft
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rows with no adapter position, such as ones being removed, get 0 like any row that is
        // not first.
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) marginLeft else 0
    }
}
