package com.melritec.common.utils

import android.graphics.Rect
import android.view.View

/**
 * Whether a view is shown to the user (for refreshing and exposure tracking).
 */
object ViewVisibilityUtils {

    /** The view and all its parents are visible and it is attached to a window. */
    @JvmStatic
    fun isViewShown(view: View): Boolean = view.isShown

    /** Shown, and some part of it lies on the screen. */
    @JvmStatic
    fun isInScreen(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(Rect())

    /** Shown, and more than [ratio] of its height lies on the screen (by default any part). */
    @JvmStatic
    @JvmOverloads
    fun isVisibleOnScreen(view: View, ratio: Float = 0f): Boolean {
        val rect = Rect()
        if (!view.isShown || view.height <= 0 || !view.getGlobalVisibleRect(rect)) {
            return false
        }
        return rect.height() > view.height * ratio
    }
}
