package com.melritec.android.mdcomment.export.inter

/** Told when an item of a list is clicked. */
interface ItemClickListener<T> {
    fun onItemClick(data: T)
}
