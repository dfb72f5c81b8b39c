/*
 * Lets the user drag the page leftward to slide the right-edge view in from offscreen.
 * onInterceptTouchEvent records the down point and claims the gesture once the move qualifies.
 * onTouchEvent then moves the right view by translationX and, on release, snaps it back and may
 * run its action. downX, downY and dragging are shared by both handlers, and onLayout parks the
 * view offscreen whenever no drag is in progress.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A page that can be pulled to the left to show a view at its right edge (e.g. "see the author's
 * profile"); let go far enough and that view's action runs ([ProfileNaviRightView]).
 */
class ProfileNaviLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var rightView: View? = null
    private var enableScroll = true
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setEnableScroll(enable: Boolean) {
        enableScroll = enable
    }

    /** The view revealed at the right edge while the page is pulled left. */
    fun setRightView(view: View) {
        // Dropping the previous view keeps a single right view, which canChildrenScrollRight is
        // the only child to skip.
        rightView?.let { removeView(it) }
        rightView = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!enableScroll || rightView == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = downX - ev.x
                // Claims only a leftward swipe. For example, with a slop of 8 px, a down at
                // (300,100) and a move to (280,105) give a dx of 20, above 8 and above the
                // vertical 5, so dragging starts unless another child can still scroll its content
                // right.
                dragging = dx > touchSlop && dx > abs(ev.y - downY) && !canChildrenScrollRight()
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = rightView ?: return false
        // A drag already under way continues even after scrolling is disabled.
        if (!enableScroll && !dragging) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val pulled = (downX - event.x).coerceIn(0f, view.width.toFloat())
                view.translationX = view.width - pulled
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val pulled = downX - event.x
                view.translationX = view.width.toFloat()
                if (event.actionMasked == MotionEvent.ACTION_UP && pulled >= view.width && view is ProfileNaviRightView) {
                    view.lookMore()
                }
                dragging = false
            }
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        rightView?.let { if (!dragging) it.translationX = it.width.toFloat() }
    }

    private fun canChildrenScrollRight(): Boolean {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== rightView && child.canScrollHorizontally(1)) return true
        }
        return false
    }
}
