/*
 * Keeps a group of SyncHorizontalScrollView instances at the same horizontal offset and tracks
 * whether the user is dragging them. Views are held as weak references in a list whose tail is the
 * view the user is currently moving. register hooks each view's sync listener and touch callback
 * and snaps it to the last shared offset. When a view scrolls under the finger, its listener moves
 * it to the tail and syncPosition pushes the offset to every other view, whose programmatic
 * scrolls do not report back. shouldInterceptTouch lets a parent view decide, from the first live
 * view, whether a horizontal move belongs to the row.
 */
package com.melritec.android.libui.scroll

import android.view.MotionEvent
import com.melritec.core.uitls.LogUtils
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.safeGet
import global.longbridge.libpierui.scroll.stopScroll
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.LinkedList
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 用于同步多个scrollerView的横向滑动
 */
open class ScrollSynchronizer(private val stopAtEnd: Boolean = true) :
    ScrollSyncCallbacks<SyncHorizontalScrollView> {
    /**
     * Values returned by getScrollState; only IDLE and DRAGGING are ever stored in state, while
     * SCROLLING is derived from the tail view's scroller.
     */
    companion object Companion {
        const val STATE_IDLE = 0
        const val STATE_DRAGGING = 1
        const val STATE_SCROLLING = 2
    }

    /**
     * Offset last pushed to the group; newly registered views start here, and resetAll sets it
     * back to 0.
     */
    private var lastSyncX = 0
    private val views = LinkedList<WeakReference<SyncHorizontalScrollView>>()
    /**
     * Hash codes of views registered since the last clear, used by register to avoid adding a view
     * twice.
     */
    private val handledHashCodess = HashSet<Int>()
    /**
     * Fires only for scrolls the view did not receive from syncing, makes the sender the tail and
     * copies its adjusted offset to the other views.
     */
    private val listener = object : SyncHorizontalScrollView.OnScrollListener {
        override fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int, scroll: SyncHorizontalScrollView) {
            moveToFront(scroll)
            syncPosition(adjustScrollX(scroll, l), t, oldl, oldt, false)
        }
    }
    private val touchSlop = dp2px(5)
    private var startX = 0f
    private var startY = 0f
    private var deltaX = 0f
        set(value) {
            field = value
        }
    private var deltaY = 0f
        set(value) {
            field = value
        }
    private var state = STATE_IDLE

    /**
     * Hook for subclasses to change the offset broadcast from the scrolling view; by default the
     * offset passes through unchanged.
     */
    protected open fun adjustScrollX(scroll: SyncHorizontalScrollView, x: Int): Int {
        return x
    }

    /**
     * Dragging takes priority; otherwise the tail view's scroller decides, and a missing view, a
     * null scroller or a finished scroller all give IDLE.
     */
    fun getScrollState() : Int{
        if (state == STATE_DRAGGING) {
            return state
        }
        if (views.safeGet(views.size - 1)?.get()
                ?.getScroller()?.isFinished != false
        ) {
            return STATE_IDLE
        }
        return STATE_SCROLLING
    }

    /**
     * 注册scrollerview
     */
    override fun register(scroll: SyncHorizontalScrollView) {
        // A known hash code may belong to a view whose reference has been cleared, so the view is
        // added again only when no live entry has the same hash code.
        if (handledHashCodess.contains(scroll.hashCode())) {
            var isNotExit = true
            views.forEach {
                if (it?.get() != null) {
                    isNotExit = isNotExit && (it.get()?.hashCode() != scroll.hashCode())
                }
            }
            if (isNotExit) {
                scroll.setOnSyncScrollListener(listener)
                scroll.syncScroll(lastSyncX)
                scroll.setDispatchCall(touchHandler)
                views.add(WeakReference(scroll))

            }
        } else {
            scroll.setOnSyncScrollListener(listener)

            scroll.syncScroll(lastSyncX)
            scroll.setDispatchCall(touchHandler)
            handledHashCodess.add(scroll.hashCode())
            views.add(WeakReference(scroll))
        }
    }

    /**
     * 清空所有滑动原点
     */
    override fun resetAll() {
        lastSyncX = 0
        views.forEach { it.get()?.forceScroll(0) }
    }

    /**
     * 将某一scrollView移动至队列尾部，作为当前正在滑动的view
     */
    override fun moveToFront(scroll: SyncHorizontalScrollView) {
        // The old tail is the view that last drove the group; when stopAtEnd is set, stopScroll is
        // called on it before the new view takes the tail.
        var foundScroll: WeakReference<SyncHorizontalScrollView>? = null
        if (views.isEmpty()) {
            return
        }
        if (views[views.size - 1]?.get() == scroll) {
            return
        }
        var count = 0
        val size = views.size
        // One forEach pass raises count by the list size, so the while loop runs once, and during
        // that pass the element at index size - 1 is the old tail.
        while (count < size) {
            views.forEach {
                if (it?.get() == scroll) {
                    foundScroll = it
                }
                if (count == views.size - 1 && stopAtEnd) {
                    it?.get()?.stopScroll()
                }
                count++
            }
        }
        // A view that was never registered is not found, so the list stays as it is.
        foundScroll?.let {
            views.remove(it)
            views.add(it)
        }
    }

    /**
     * 滑动到某一个view在同步列表的首位
     */
    override fun moveToTop(scroll: SyncHorizontalScrollView) {
        var foundScroll: WeakReference<SyncHorizontalScrollView>? = null
        views.forEach {
            if (it.get() == scroll) {
                foundScroll = it
            }
        }
        foundScroll?.let {
            views.remove(it)
            // push inserts at the head, the opposite end from moveToFront.
            views.push(it)
        }
    }


    /**
     * 将xView的横向滑动坐标进行同步
     */
    override fun syncPosition(l: Int, t: Int, oldl: Int, oldt: Int, syncAll: Boolean) {
        // With three views and syncAll false, offset 120 goes to indices 0 and 1, while index 2,
        // the tail that produced it, is skipped; cleared references are logged and skipped.
        lastSyncX = l
        var count = 0
        val size = views.size
        while (count < size) {
            val view = views[count].get()
            if (!syncAll && count == views.size - 1) {//如果此刻不是全部同步，且当前视图为正在滑动的视图，则跳过此次循环
                count++
                continue
            }
            if (view == null) {
                LogUtils.log("测试同步滚动", "总个数:${views.size},当前count:$count")
            }
            view?.syncScroll(l)
            count++
        }
    }

    /**
     * Views dropped here keep the listener and touch callback they were given.
     */
    override fun clear() {
        views.clear()
        handledHashCodess.clear()
    }

    /**
     * 左右滑动的触摸事件监听，用于判断拖动状态
     */
    private val touchHandler: (MotionEvent?) -> Unit = {
        when {
            // DOWN stores the origin, and every MOVE measures straight-line distance from it, so
            // dragging starts once the finger leaves a circle of radius touchSlop; with a 10 px
            // slop, a move of (6, 8) is distance 10 and does not count yet.
            it != null && it.action == MotionEvent.ACTION_DOWN -> {
                startX = it.x
                startY = it.y
            }
            it != null && it.action == MotionEvent.ACTION_MOVE -> {
                deltaX = it.x - startX
                deltaY = it.y - startY
                val dist = sqrt(deltaX.toDouble().pow(2) + deltaY.toDouble().pow(2))
                if (dist > touchSlop) {

                    state = STATE_DRAGGING
                }
            }
            // A null event makes both comparisons false, so state is left unchanged.
            it?.action == MotionEvent.ACTION_UP || it?.action == MotionEvent.ACTION_CANCEL ->
                state = STATE_IDLE
        }
    }

    /**
     * Touch bookkeeping for shouldInterceptTouch, kept separate from the startX and startY used by
     * touchHandler.
     */
    private var diffX = 0f
    private var diffY = 0f
    private var lastX = 0f
    private var lastY = 0f


    /**
     * parent view的onInterceptTouch中使用，判断是否拦截横向滑动
     */
    fun shouldInterceptTouch(event: MotionEvent): Boolean {
        // Only the first live view is consulted, because the return inside the lambda leaves the
        // whole method; with no live views the result is false.
        views.forEach {
            if (it?.get() != null) {
                it.get()?.let { view ->
                    return when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            adjustDownEvent(event)
                            false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            adjustMoveEvent(view, event)
                        }
                        else -> false
                    }
                }

            }
        }
        return false
    }

    fun getLastSyncX(): Int {
        return lastSyncX
    }

    fun getDiffX() = diffX

    /**
     * 判断当前view在滑动方向上是否还能继续横向滑动
     */
    private fun adjustMoveEvent(
        view: SyncHorizontalScrollView,
        event: MotionEvent
    ): Boolean {
        // lastX is set only on DOWN, so diffX is the total displacement since the press, and a
        // positive value means the finger moved left, asking to reveal content further right.
        diffX = lastX - event.x
        diffY = lastY - event.y
        LogUtils.log(
            "测试滑动",
            "diffX:$diffX,scrollX:${view.scrollX},scrollWidth:${view.measuredWidth}," +
                "childWidth:${view.getChildAt(0).measuredWidth}"
        )
        // Returns whether the view can still move that way, which needs a child at index 0; with
        // width 300, child 800 and scrollX 500, the sum 800 is not less than 800, so a leftward
        // finger move returns false, while diffX of 0 or a rightward move away from 0 returns
        // true.
        when {
            diffX < 0 && view.scrollX == 0 -> {
                return false
            }
            diffX > 0 && (view.scrollX + view.measuredWidth < view.getChildAt(0).measuredWidth) -> {
                return true
            }
            diffX > 0 -> {
                return false
            }
            else -> return true
        }

    }

    private fun adjustDownEvent(event: MotionEvent) {
        lastX = event.x
        lastY = event.y
    }

    fun getDiffY() = diffY

    fun getLastX() = lastX

    fun getLastY() = lastY
    /**
     * These setters let callers overwrite the touch bookkeeping between events.
     */
    fun setDiffX(l: Float) {
        diffX = l
    }

    fun setDiffY(m: Float) {
        diffY = m
    }

    fun setLastX(n: Float) {
        lastX = n
    }

    fun setLastY(o: Float) {
        lastY = o
    }

    fun isStopAtEnd(): Boolean = stopAtEnd
}
