package com.melritec.common.utils

import android.graphics.Rect
import android.view.View

object ViewVisibilityUtils {
    /** Shown and at least partly inside the window. */
    @JvmStatic
    fun isVisibleOnScreen(view: View): Boolean =
        view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(Rect())
}
