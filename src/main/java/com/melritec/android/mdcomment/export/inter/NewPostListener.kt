package com.melritec.android.mdcomment.export.inter

/** Told whether a list has new posts since it was shown. */
interface NewPostListener {
    fun onNewPostChanged(hasNew: Boolean)
}
