package com.melritec.android.mdcomment.export.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** The grey placeholder a list shows in its container while its first page loads. */
object SkeletonHelper {

    @JvmStatic
    fun show(container: ViewGroup, layoutId: Int) {
        container.removeAllViews()
        LayoutInflater.from(container.context).inflate(layoutId, container, true)
        container.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(container: ViewGroup) {
        container.removeAllViews()
        container.visibility = View.GONE
    }
}
