package com.melritec.market.mvp.model.entity

/** Unusual-move alerts: who is told when the user changed which alerts they get. */
class QuoteChangeConst {
    companion object {
        private val configChangeListeners = mutableListOf<() -> Unit>()

        @JvmStatic
        fun addConfigChangeListener(listener: () -> Unit) {
            configChangeListeners.add(listener)
        }

        @JvmStatic
        fun removeConfigChangeListener(listener: () -> Unit) {
            configChangeListeners.remove(listener)
        }

        /** The alert settings were saved: each list showing alerts loads them again. */
        @JvmStatic
        fun notifyConfigChangeListener() {
            configChangeListeners.toList().forEach { it() }
        }
    }
}
