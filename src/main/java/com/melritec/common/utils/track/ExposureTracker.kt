package com.melritec.common.utils.track

import android.os.Handler
import android.os.Looper

/**
 * Exposure reports of list items: a report runs when its item has stayed in view for
 * [delayMillis]; removing its key before then drops it.
 */
class ExposureTracker(private val delayMillis: Long = 500) {

    private val handler = Handler(Looper.getMainLooper())
    private val pending = HashMap<String, Runnable>()

    fun add(track: DeferredTrack) {
        remove(track.key)
        val run = Runnable {
            pending.remove(track.key)
            track.block()
        }
        pending[track.key] = run
        handler.postDelayed(run, delayMillis)
    }

    fun remove(key: String) {
        pending.remove(key)?.let { handler.removeCallbacks(it) }
    }
}
