package com.melritec.libnews.ui.newslive

/**
 * Closes the live's small window (the player stops with it).
 */
object SmallWindowCloser {
    @JvmStatic
    fun close() {
        LiveSmallWindowUtils.removeSmallWindow()
    }

    /** The page's own player is ready: a floating window of the same live is no longer needed. */
    @JvmStatic
    fun onPrepared(live: com.melritec.android.mdnews.export.entity.LiveEntity?) {
        if (live != null) {
            LiveSmallWindowUtils.removeSmallWindow()
        }
    }
}
