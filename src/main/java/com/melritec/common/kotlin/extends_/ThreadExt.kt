package com.melritec.common.kotlin.extends_

import com.melritec.core.concurrent.ThreadUtils

/** Runs [block] on the main thread (now when already there). */
fun runOnMainThread(block: () -> Unit) {
    ThreadUtils.runOnUiThread { block() }
}
