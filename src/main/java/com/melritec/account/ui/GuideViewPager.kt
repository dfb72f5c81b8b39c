package com.melritec.account.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The first-run guide's media pager. A touch notifier sees every touch first; returning true
 * consumes it, false lets the pager handle it as usual.
 */
class GuideViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var touchNotifier: ((View, MotionEvent) -> Boolean)? = null

    fun setOnTouchNotifier(notifier: ((View, MotionEvent) -> Boolean)?) {
        touchNotifier = notifier
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (touchNotifier?.invoke(this, ev) == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }
}
