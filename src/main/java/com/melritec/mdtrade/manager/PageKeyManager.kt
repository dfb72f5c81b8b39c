package com.melritec.mdtrade.manager

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * The trade number views shown on each page while attached, by page key (the page is the
 * Activity that hosts the view).
 */
object PageKeyManager {
    private val views = HashMap<String, MutableSet<View>>()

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
        val key = pageKeyOf(view) ?: return
        views.getOrPut(key) { LinkedHashSet() }.add(view)
    }

    @JvmStatic
    fun unregister(view: View) {
        val key = pageKeyOf(view) ?: return
        views[key]?.let {
            it.remove(view)
            if (it.isEmpty()) views.remove(key)
        }
    }
}
