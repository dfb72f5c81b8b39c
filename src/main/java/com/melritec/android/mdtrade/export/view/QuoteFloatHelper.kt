package com.melritec.android.mdtrade.export.view

import android.view.View
import android.view.ViewStub

/**
 * The order page's floating quote bar, inflated from its stub the first time it is needed: the stub
 * until then, the bar after.
 */
class QuoteFloatHelper(private val viewStub: ViewStub?) {
    private var floatView: View? = null

    init {
        viewStub?.setOnInflateListener { _, inflated -> floatView = inflated }
    }

    fun getViewStub(): ViewStub? = if (floatView == null) viewStub else null

    fun getFloatView(): View? = floatView
}
