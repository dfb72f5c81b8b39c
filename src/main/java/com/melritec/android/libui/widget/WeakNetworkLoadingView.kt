package com.melritec.android.libui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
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

    private var mutexView: View? = null
    private var mutexHidden = false

    /** [view] and this loader show one at a time: while the loader shows, [view] hides; it comes back when the loader hides. */
    fun delegateMutexView(view: View) {
        mutexView = view
        syncMutexView()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        syncMutexView()
    }

    private fun syncMutexView() {
        val view = mutexView ?: return
        if (visibility == VISIBLE && view.visibility == VISIBLE) {
            view.visibility = GONE
            mutexHidden = true
        } else if (visibility != VISIBLE && mutexHidden) {
            view.visibility = VISIBLE
            mutexHidden = false
        }
    }
}
