package com.melritec.common.kotlin.extends_

import com.melritec.core.uitls.LogUtils

/** Debug log tagged with the caller's class name. */
fun Any.logD(msg: String) = LogUtils.d(javaClass.simpleName, msg)

fun logWithTag(tag: String, msg: String) = LogUtils.d(tag, msg)

fun logInfo(tag: String, msg: String) = LogUtils.i(tag, msg)

/** Runs [block]; when it takes longer than a frame (16 ms), logs it under [tag] and calls [onSlow]. */
fun trace(tag: String, onSlow: () -> Unit, block: () -> Unit) {
    val start = android.os.SystemClock.elapsedRealtime()
    block()
    val took = android.os.SystemClock.elapsedRealtime() - start
    if (took > 16) {
        LogUtils.d(tag, "took $took ms")
        onSlow()
    }
}
