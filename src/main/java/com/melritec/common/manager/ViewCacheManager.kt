package com.melritec.common.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.melritec.common.uiLib.moduleview.ViewFactory
import java.lang.ref.WeakReference

/**
 * Layouts inflated ahead: once a page inflated a layout itself (createView), a spare copy is
 * inflated in the page's context when the main thread is idle, and the next getCachedView of that
 * layout in the same context takes it.
 */
object ViewCacheManager {

    private val cache = HashMap<Int, View>()
    private var lastContext: WeakReference<Context>? = null
    private var lifecycleRegistered = false

    private val releaseOnDestroy = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            cache.values.removeAll { belongsTo(it, activity) }
        }
    }

    private fun belongsTo(view: View, activity: Activity): Boolean {
        var c: Context? = view.context
        while (c is ContextWrapper) {
            if (c === activity) return true
            c = c.baseContext
        }
        return false
    }

    @JvmStatic
    fun getCachedView(layoutRes: Int, context: Context): View? {
        lastContext = WeakReference(context)
        val view = cache.remove(layoutRes) ?: return null
        val viewContext = view.context
        return if (viewContext === context || (viewContext as? ContextWrapper)?.baseContext === context) view else null
    }

    /**
     * Inflates a spare copy of [layoutRes] with [inflater] when the main thread is idle, for the next
     * getCachedView of it in [context] (a page that opens [layoutRes] next). A copy that fails to
     * inflate is not kept: the page then inflates its own.
     */
    @JvmStatic
    fun bindViewCache(layoutRes: Int, inflater: LayoutInflater, context: Context) {
        lastContext = WeakReference(context)
        Looper.getMainLooper().queue.addIdleHandler {
            if (!cache.containsKey(layoutRes)) {
                runCatching { inflater.inflate(layoutRes, null, false) }.onSuccess { cache[layoutRes] = it }
            }
            false
        }
    }

    @JvmStatic
    fun createView(layoutRes: Int) {
        val context = lastContext?.get() ?: return
        if (!lifecycleRegistered) {
            (context.applicationContext as? Application)?.let {
                it.registerActivityLifecycleCallbacks(releaseOnDestroy)
                lifecycleRegistered = true
            }
        }
        Looper.getMainLooper().queue.addIdleHandler {
            if (!cache.containsKey(layoutRes)) {
                val inflater = LayoutInflater.from(context).cloneInContext(context)
                inflater.factory2 = ViewFactory()
                cache[layoutRes] = inflater.inflate(layoutRes, null, false)
            }
            false
        }
    }
}
