package com.melritec.market.mvp.ui.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/** A screen's main-thread handler that holds the screen weakly, so a delayed post doesn't keep a closed screen. */
object StockTextUtils {

    /** What the handler hands its messages to. */
    interface Callback {
        fun handlerMessage(msg: Message?)
    }

    class WeakHandler(callback: StockTextUtils.Callback) : Handler(Looper.getMainLooper()) {
        private val callback = WeakReference(callback)

        override fun handleMessage(msg: Message) {
            callback.get()?.handlerMessage(msg)
        }
    }
}
