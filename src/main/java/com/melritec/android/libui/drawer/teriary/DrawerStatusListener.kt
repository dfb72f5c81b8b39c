package com.melritec.android.libui.drawer.teriary

import android.view.MotionEvent

/**
 * Receives offset, state and touch events of a [TertiaryDrawerLayout].
 */
interface DrawerStatusListener {
    /**
     * Called when the dragging view position changed.
     *
     * @param offset the new position of the top of the dragging view.
     * @param dragState the current drag state of the [androidx.customview.widget.ViewDragHelper]
     */
    fun onOffsetChanged(offset: Int, dragState: Int) {}

    /**
     * Called when the [DrawerState] changed.
     */
    fun onStateChanged(viewState: DrawerState?) {}

    /**
     * Called when the view was dragged to its top position.
     */
    fun onReachedTop() {

    }

    /**
     * Gets every event the layout dispatches, before it decides whether a drag may start.
     */
    fun dispatchTouchEvent(ev: MotionEvent?) {

    }
}
