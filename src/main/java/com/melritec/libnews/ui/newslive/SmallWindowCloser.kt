package com.melritec.libnews.ui.newslive

/**
 * Closes the live's small window (the player stops with it).
 */
object SmallWindowCloser {
    @JvmStatic
    fun close() {
        LiveSmallWindowUtils.removeSmallWindow()
    }
}
