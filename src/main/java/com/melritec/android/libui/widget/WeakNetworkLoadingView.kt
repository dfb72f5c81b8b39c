package com.melritec.android.libui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** Small spinner in a tab's title bar, shown while the quotes of [scene] load on a weak network; hidden otherwise. */
class WeakNetworkLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {
    var scene: String? = null
        private set

    init {
        visibility = GONE
    }

    fun setScene(scene: String?) {
        this.scene = scene
    }
}
