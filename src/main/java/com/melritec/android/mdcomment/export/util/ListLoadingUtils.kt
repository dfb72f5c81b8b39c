package com.melritec.android.mdcomment.export.util

import android.view.View

/** A list's load ended. Nothing in the tree shows a loading view over a list, so there is nothing to hide. */
object ListLoadingUtils {
    fun hideLoading(list: View) {
    }
}
