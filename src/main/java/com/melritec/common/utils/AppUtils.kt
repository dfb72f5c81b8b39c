package com.melritec.common.utils

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * In-app events by key (LiveEventBus): a page posts a value, the pages observing the key get it.
 */
object AppUtils {

    @JvmStatic
    fun putValue(key: String, value: Any?) {
        LiveEventBus.get<Any?>(key).post(value)
    }

    @JvmStatic
    fun <T> observeEvent(owner: LifecycleOwner, key: String, type: Class<T>, block: (T) -> Unit) {
        LiveEventBus.get(key, type).observe(owner) { block(it) }
    }

    /** As above, for Java callers that hand a void method. */
    @JvmStatic
    fun <T> observeEvent(owner: LifecycleOwner, key: String, type: Class<T>, observer: androidx.lifecycle.Observer<T>) {
        LiveEventBus.get(key, type).observe(owner, observer)
    }
}
