package com.melritec.common.kotlin.extends_

import com.melritec.core.concurrent.ThreadUtils

/** Runs [block] on the main thread (now when already there). */
fun runOnMainThread(block: () -> Unit) {
    ThreadUtils.runOnUiThread { block() }
}

/** Runs [block] on the main thread after [delayMs] ms, unless [context] (an activity) is gone by then. */
fun runDelayed(context: android.content.Context, delayMs: Long, block: () -> Unit) {
    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
        if ((context as? android.app.Activity)?.isDestroyed != true) block()
    }, delayMs)
}
