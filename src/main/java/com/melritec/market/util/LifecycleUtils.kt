package com.melritec.market.util

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner

/** The lifecycle a view lives in: its view tree's owner (a fragment's view), else its activity. */
object LifecycleUtils {
    @JvmStatic
    fun findLifecycleOwner(view: View): LifecycleOwner? = findLifecycleOwner(view.context, view)

    @JvmStatic
    fun findLifecycleOwner(context: Context?, view: View?): LifecycleOwner? {
        view?.let { ViewTreeLifecycleOwner.get(it) }?.let { return it }
        var c = context
        while (c is ContextWrapper) {
            if (c is LifecycleOwner) return c
            c = c.baseContext
        }
        return null
    }
}
