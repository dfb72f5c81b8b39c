package com.melritec.libcomment.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps where a list was scrolled to (its first visible row) while the page is shown, and brings
 * the list back there when the page comes back.
 */
object ScrollHelper {
    private val firstRows = HashMap<Int, Int>()

    @JvmStatic
    fun onScroll(recyclerView: RecyclerView, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        firstRows[recyclerView.id] = manager.findFirstVisibleItemPosition()
    }

    /** Scrolls back to the kept row; smooth scrolls when asked. scrollY is where the view stands now. */
    @JvmStatic
    fun restore(recyclerView: RecyclerView, scrollY: Int, smooth: Boolean) {
        val row = firstRows[recyclerView.id] ?: return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (row < 0 || row == manager.findFirstVisibleItemPosition()) return
        if (smooth) recyclerView.smoothScrollToPosition(row) else recyclerView.scrollToPosition(row)
    }
}
