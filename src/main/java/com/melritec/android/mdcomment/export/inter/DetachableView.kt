package com.melritec.android.mdcomment.export.inter

/** A view told when its page detaches it without removing it. */
interface DetachableView {
    fun setDetached(detached: Boolean)
}
