package com.melritec.android.mdcomment.export.util

import android.view.View

/** The loading view a list shows over itself until its first answer (success, failure or empty) is in. */
object ListStateHelper {

    /** The list's load ended: its loading view goes. */
    @JvmStatic
    fun resetLoading(stateLayout: View) {
        stateLayout.visibility = View.GONE
    }
}
