package com.melritec.android.mdcomment.export.inter

/** A page that scrolls back to its top and reloads, e.g. when its tab is tapped again. */
interface TopRefreshable {
    fun scrollToTopAndRefresh(canSmoothScroll: Boolean)
}
