package com.melritec.android.libui.edittext

/** Told after each edit of a WealthEditVerticalView (its error state is already updated). */
fun interface WealthContentChangeListener {
    fun onContentChanged()
}
