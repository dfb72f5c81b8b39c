package com.melritec.android.mdcomment.export.inter

/** Told when an item of a list comes into view. */
interface ItemVisibilityCallback<T> {
    fun onItemVisible(item: T)
}
