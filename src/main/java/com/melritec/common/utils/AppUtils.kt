package com.melritec.common.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * In-app events by key (LiveEventBus): a page posts a value, the pages observing the key get it.
 */
object AppUtils {

    @JvmStatic
    fun postEvent(key: String, value: Any?) {
        LiveEventBus.get<Any?>(key).post(value)
    }

    @JvmStatic
    fun <T> observe(owner: LifecycleOwner, key: String, type: Class<T>, block: (T) -> Unit) {
        LiveEventBus.get(key, type).observe(owner) { block(it) }
    }

    /** As above, for Java callers that hand a void method. */
    @JvmStatic
    fun <T> observe(owner: LifecycleOwner, key: String, type: Class<T>, observer: Observer<T>) {
        LiveEventBus.get(key, type).observe(owner, observer)
    }

    /** Stops an observer handed to [observe] before its owner ends. */
    @JvmStatic
    fun <T> removeObserver(key: String, observer: Observer<T>) {
        LiveEventBus.get<T>(key).removeObserver(observer)
    }
}
