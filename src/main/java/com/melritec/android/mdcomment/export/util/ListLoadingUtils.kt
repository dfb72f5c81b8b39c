package com.melritec.android.mdcomment.export.util

import android.view.View
import android.view.ViewGroup

/** The spinner a list's page shows over it (tagged [LOADING_TAG], beside the list or one of its holders) until its first answer is in. */
object ListLoadingUtils {
    const val LOADING_TAG = "list_loading"

    /** The list's load ended: its spinner goes. */
    @JvmStatic
    fun hideLoading(list: View) {
        var holder = list.parent as? ViewGroup
        while (holder != null) {
            holder.findViewWithTag<View>(LOADING_TAG)?.let { it.visibility = View.GONE; return }
            holder = holder.parent as? ViewGroup
        }
    }
}
