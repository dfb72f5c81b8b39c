package com.melritec.mdtrade.manager

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * The page (the Activity that hosts it) a trade number view is shown on. Nothing reads which
 * views are attached, so registering keeps no views.
 */
object PageKeyManager {

    /** The key of the page that hosts the view: its Activity's class name, or null outside an Activity. */
    @JvmStatic
    fun pageKeyOf(view: View): String? {
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context.javaClass.name
            }
            context = context.baseContext
        }
        return null
    }

    @JvmStatic
    fun register(view: View) {
    }

    @JvmStatic
    fun unregister(view: View) {
    }
}
