package com.melritec.android.libui.scroll

/** What a synchronizer of several horizontal scrollers offers to the rows that share it. */
interface ScrollSyncCallbacks<T> {
    fun register(scroll: T)
    fun resetAll()
    fun moveToFront(scroll: T)
    fun moveToTop(scroll: T)
    fun syncPosition(l: Int, t: Int, oldl: Int, oldt: Int, syncAll: Boolean)
    fun clear()
}
