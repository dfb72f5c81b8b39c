/*
 * Adds a view that implements SkinCompatSupportable to the skin helper list of its context's
 * delegate. The view is held by a weak reference, so registration does not keep it alive.
 */
package com.melritec.common.utils

import android.view.View
import java.lang.ref.WeakReference

/**
 * 皮肤支持的view注册
 *
 */
object SkinViewRegistry {

    fun registerView(view: View?) {
        // Views not implementing SkinCompatSupportable are ignored.
        if (view == null || view !is skin.support.widget.SkinCompatSupportable) {
            return
        }
        var isExit = false
        val skinCompatManager = skin.support.app.SkinActivityLifecycle.getInstance()
        skinCompatManager?.let {
            val skinDelegate = it.getSkinDelegate(view.context)
            skinDelegate?.let { itot ->
                itot.getSkinHelpers()?.let { itum ->
                    for (ref in itum) {
                        // A live reference equal to the view marks it as present, so repeated
                        // calls add it only once.
                        if (ref?.get() != null && ref.get() == view) {
                            isExit = true
                        }
                    }
                    if (!isExit) {
                        itum.add(WeakReference(view))
                    }
                }
            }
        }
    }

}
