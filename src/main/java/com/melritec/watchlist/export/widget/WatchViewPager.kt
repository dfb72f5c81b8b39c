package com.melritec.watchlist.export.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The watchlist's pager: a horizontally scrolling row inside it that reaches its edge hands the rest of the
 * move to the pager ([interceptMove]), which then pages; each new touch starts unclaimed.
 */
class WatchViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var interceptMove = false

    fun interceptMove() {
        interceptMove = true
    }

    fun hasInterceptMove(): Boolean = interceptMove

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) interceptMove = false
        return super.onInterceptTouchEvent(ev) || interceptMove
    }
}
