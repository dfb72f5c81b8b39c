package com.melritec.common.kotlin.extends_

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] on the main thread, as a child of this scope (a page's lifecycleScope, or work on another dispatcher). */
fun CoroutineScope.launchOnUi(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Main, block = block)

/** [action] with the last argument, once no call came for [waitMs] (runs in [scope]). */
fun <T> debounce(waitMs: Long, scope: CoroutineScope, action: (T) -> Unit): (T) -> Unit {
    var pending: Job? = null
    return { param: T ->
        pending?.cancel()
        pending = scope.launch {
            kotlinx.coroutines.delay(waitMs)
            action(param)
        }
    }
}

/** [action] at once (runs in [scope]); calls while it runs or within [skipMs] after it started are dropped. */
fun <T> throttle(skipMs: Long, scope: CoroutineScope, action: (T) -> Unit): (T) -> Unit {
    var running: Job? = null
    return { param: T ->
        if (running?.isCompleted != false) {
            running = scope.launch {
                action(param)
                kotlinx.coroutines.delay(skipMs)
            }
        }
    }
}
