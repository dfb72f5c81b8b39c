package com.melritec.watchlist.ui.fragment.adapter

/** A row whose quote columns follow the list's sideways scroll. */
interface ScrollCallable {
    fun syncScroll(scrollX: Int)
}
