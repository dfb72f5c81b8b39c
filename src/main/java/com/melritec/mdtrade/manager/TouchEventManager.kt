package com.melritec.mdtrade.manager

import android.os.SystemClock

/**
 * The last time the user touched the stock page's trade panel (elapsed realtime, ms).
 */
object TouchEventManager {
    @JvmStatic
    var lastTouchTime = 0L
        private set

    @JvmStatic
    fun onTouch() {
        lastTouchTime = SystemClock.elapsedRealtime()
    }
}
