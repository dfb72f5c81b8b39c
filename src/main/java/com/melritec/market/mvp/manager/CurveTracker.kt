package com.melritec.market.mvp.manager

import android.os.SystemClock
import com.melritec.core.uitls.LogUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Times the stock page's start-up: [start] marks a curve's beginning, each [trackStep] logs the
 * milliseconds since then with the step's name.
 */
object CurveTracker {
    private const val TAG = "CurveTracker"
    private val starts = ConcurrentHashMap<String, Long>()

    fun start(curve: String, name: String) {
        starts[curve] = SystemClock.elapsedRealtime()
        LogUtils.d(TAG, curve, name, 0)
    }

    /** A step before [start] (or of another curve) is not logged. */
    fun trackStep(curve: String, name: String, counterId: String?, type: Long) {
        val start = starts[curve] ?: return
        LogUtils.d(TAG, curve, name, counterId, type, SystemClock.elapsedRealtime() - start)
    }

    /** The curve is done: its total time is logged and later steps are not. */
    fun stop(curve: String) {
        val start = starts.remove(curve) ?: return
        LogUtils.d(TAG, curve, "stop", SystemClock.elapsedRealtime() - start)
    }
}
