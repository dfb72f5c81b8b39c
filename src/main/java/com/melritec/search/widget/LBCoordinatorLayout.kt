package com.melritec.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * CoordinatorLayout that reports nested scrolls of its children to a listener, so the search page
 * can fold the keyboard when the lists below it are scrolled.
 */
class LBCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CoordinatorLayout(context, attrs) {

    interface NestedPreScrollListener {
        fun onNestedPreScroll(target: View, dx: Int, dy: Int)

        fun onStartNestedScroll(child: View, nestedScrollAxes: Int): Boolean
    }

    private var listener: NestedPreScrollListener? = null

    fun setNestedPreScrollListenner(listener: NestedPreScrollListener?) {
        this.listener = listener
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        val handled = super.onStartNestedScroll(child, target, axes, type)
        // The listener only watches; whether the scroll is taken stays with the behaviors.
        listener?.onStartNestedScroll(child, axes)
        return handled
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(target, dx, dy, consumed, type)
        listener?.onNestedPreScroll(target, dx, dy)
    }
}
