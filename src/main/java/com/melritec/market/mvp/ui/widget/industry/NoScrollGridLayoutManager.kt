package com.melritec.market.mvp.ui.widget.industry

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid that lays all its cells out and leaves scrolling to the page around it. */
class NoScrollGridLayoutManager(
        context: Context,
        spanCount: Int,
        orientation: Int,
        reverseLayout: Boolean
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
