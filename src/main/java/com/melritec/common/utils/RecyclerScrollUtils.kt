package com.melritec.common.utils

import androidx.recyclerview.widget.RecyclerView

/** Scroll checks of lists. */
object RecyclerScrollUtils {

    /** Whether the list's content is wider or taller than the list, so it can scroll. */
    @JvmStatic
    fun canScroll(recyclerView: RecyclerView): Boolean =
        recyclerView.canScrollHorizontally(1) || recyclerView.canScrollHorizontally(-1) ||
            recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)
}
