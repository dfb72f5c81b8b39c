package com.melritec.libcomment.ui.widget

import android.view.View

/** Taps on the bullish (call) and bearish (put) parts of a stock's call ratio; the share is in percent. */
interface OnCallPutClickListener {
    fun onPutClick(view: View?, put: Float?)

    fun onCallClick(view: View?, call: Float?)
}
