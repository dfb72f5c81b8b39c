/*
 * A HorizontalScrollView that separates scrolls made by the user from scrolls applied by a
 * synchronizer. The isSyncing flag marks programmatic scrolls, so onScrollChanged reports only the
 * other kind to the sync listener while the ordinary scroll listener hears every change. A touch
 * MOVE clears the flag. Offsets requested before measurement are kept and applied on the first
 * layout.
 */
package com.melritec.android.libui.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.OverScroller
import com.melritec.core.uitls.LogUtils

/**
 * 可以同步滑动的横向scrollView，外部可以设置监听
 */
open class SyncHorizontalScrollView(context: Context, attrs: AttributeSet?) :
    HorizontalScrollView(context, attrs) {

    private var scrollListener: OnScrollListener? = null
    private var syncListener: OnScrollListener? = null
    /**
     * Set by syncScroll and forceScroll; cleared on touch MOVE and by the two reset methods.
     */
    private var isSyncing = false
    private var dispatchCall: ((MotionEvent) -> Unit)? = null
    private var pendingScrollX = 0
    private var laidOut: Boolean = false
    private var scroller: OverScroller? = null

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }

    protected open fun getRealScrollX(x: Int): Int = x

    interface OnScrollListener {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int, scroll: SyncHorizontalScrollView)
    }

    fun setOnSyncScrollListener(listener: OnScrollListener) {
        syncListener = listener
    }

    fun setOnScrollListener(listener: OnScrollListener) {
        scrollListener = listener
    }

    /**
     * With forceSync false, the call does nothing unless the view is already in syncing mode; an
     * unmeasured view only records the raw offset, which onLayout later converts with
     * getRealScrollX.
     */
    fun syncScroll(x: Int, forceSync: Boolean = true) {
        if (forceSync || isSyncing) {
            val realX = getRealScrollX(x)
            pendingScrollX = x

            if (measuredWidth != 0) {
                isSyncing = true
                scrollTo(realX, 0)
            }
        }
    }

    fun forceScroll(x: Int) {
        isSyncing = true
        scrollTo(x, 0)
    }

    /**
     * Unlike forceScroll, the reset methods clear isSyncing, so the resulting scroll reaches the
     * sync listener and is spread to the group.
     */
    fun resetScrollTo(x: Int) {
        this.isSyncing = false
        scrollTo(x, 0)
    }

    fun setDispatchCall(call: (MotionEvent) -> Unit) {
        this.dispatchCall = call
    }

    fun resetScrollBy(x: Int) {
        isSyncing = false
        scrollBy(x, 0)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when {
                // Clearing the flag here makes scrolls from the drag and any following fling count
                // as the user's.
                it.action == MotionEvent.ACTION_MOVE -> {
                    isSyncing = false
                    dispatchCall?.invoke(it)
                }
                it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL || it.action == MotionEvent.ACTION_DOWN -> {
                    dispatchCall?.invoke(it)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!isSyncing) {
            LogUtils.log("测试滑动", "l:$l,oldL:$oldl")
            syncListener?.onScrolled(l, t, oldl, oldt, this)
        }
        scrollListener?.onScrolled(l, t, oldl, oldt, this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Only the first layout applies pendingScrollX; later layouts keep the current offset.
        if (!laidOut) {
            laidOut = true
            scrollTo(getRealScrollX(pendingScrollX), 0)
        }
    }

    /**
     * Reads HorizontalScrollView's private mScroller by reflection and caches it; if the lookup
     * throws or the value is not an OverScroller, the cached value, null at that point, is
     * returned.
     */
    fun getScroller(): OverScroller? {
        if (scroller == null) {
            try {
                val field =
                    HorizontalScrollView::class.java.getDeclaredField("mScroller")
                field.setAccessible(true)
                val fieldObj = field.get(this)
                if (fieldObj is OverScroller) {
                    scroller = fieldObj
                    return fieldObj
                }
            } catch (e: Exception) {
                // 反射失败时返回已缓存的值
            }
        }
        return scroller
    }
}
