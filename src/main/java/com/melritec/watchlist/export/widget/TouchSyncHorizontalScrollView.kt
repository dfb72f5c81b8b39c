/*
 * A horizontal scroll view that shares horizontal drags with enclosing pagers and a RecyclerView,
 * and reports taps to one listener. On attach it walks up its parents to find either a
 * WatchViewPager or ViewPager2s tagged "watchlist_group" and "watchlist_vp", plus the nearest
 * RecyclerView. It clears those references on detach. With a WatchViewPager, events pass through a
 * GestureDetector whose first horizontal scroll asks the pager to take the move when this view is
 * already at that edge; intercept and touch handling then step aside. Without one, and once the
 * "watchlist_vp" pager is found, dispatchTouchEvent turns pager input off during the gesture and
 * back on at UP or CANCEL. Taps are posted, and dropped if the gesture was marked as consumed.
 */
package com.melritec.watchlist.export.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melritec.android.libui.scroll.SyncHorizontalScrollView
import com.melritec.watchlist.export.widget.draw.ClickEventConsumer
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
open class TouchSyncHorizontalScrollView(context: Context, attrs: AttributeSet?) :
    SyncHorizontalScrollView(context, attrs), ClickEventConsumer {

    /**
     * While this is non-null, dispatch, intercept and touch handling all take the pager path, and
     * the tagged ViewPager2 handling in dispatchTouchEvent is skipped.
     */
    private var watchViewPager: WatchViewPager? = null
    private var groupPager: ViewPager2? = null
    private var verticalPager: ViewPager2? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set only when a ViewPager2 tagged "watchlist_vp" is found, so a "watchlist_group" pager
     * alone leaves the DOWN, MOVE, UP and CANCEL toggling inactive.
     */
    private var hasViewPager = false
    /**
     * Compared with raw coordinate deltas in pixels, so a move must exceed 4 pixels horizontally,
     * and also exceed the vertical move, before the parents are locked out.
     */
    private var touchSlop = 4
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Set by the first onScroll with a nonzero distanceX, and cleared on DOWN, UP and CANCEL in
     * the pager path, so the edge check runs once per gesture.
     */
    private var horizontalScrollStarted = false
    private var onTouchClickListener: ((View) -> Unit)? = null
    private var gestureInterrupted = false

    private var gestureDetector =
        GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean = false

            override fun onShowPress(e: MotionEvent) = Unit

            // The check is posted rather than run here. In the pager path the detector sees UP
            // before super.dispatchTouchEvent passes it on, so a child reporting
            // onClickEventConsumed(true) during that dispatch sets gestureInterrupted before the
            // listener is considered.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val view = this@TouchSyncHorizontalScrollView
                view.post { notifyTapConfirmed(view) }
                return false
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                if (watchViewPager != null) {
                    // distanceX is the previous x minus the current x, so a negative value means
                    // the finger moved right. Example: at scrollX 0, a rightward drag gives
                    // distanceX < 0 and canScrollHorizontally(-1) false, so the pager is told to
                    // take the move. A zero distanceX leaves the decision for a later event.
                    if (!horizontalScrollStarted) {
                        if (distanceX < 0) {
                            if (!canScrollHorizontally(-1)) {
                                watchViewPager!!.interceptMove()
                            }
                            horizontalScrollStarted = true
                        } else if (distanceX > 0) {
                            if (!canScrollHorizontally(1)) {
                                watchViewPager!!.interceptMove()
                            }
                            horizontalScrollStarted = true
                        }
                    }
                }
                return false
            }

            override fun onLongPress(e: MotionEvent) = Unit

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean = false

            private fun notifyTapConfirmed(view: TouchSyncHorizontalScrollView) {
                if (!view.gestureInterrupted) {
                    // The listener receives the root view, not this scroll view.
                    view.onTouchClickListener?.invoke(view.rootView)
                }
            }
        })

    private fun findRecyclerView() {
        try {
            // Only the nearest RecyclerView ancestor is kept; an exception is printed and leaves
            // the field as it was.
            var viewParent: ViewParent? = parent
            while (viewParent != null) {
                if (viewParent is RecyclerView) {
                    recyclerView = viewParent
                    return
                }
                viewParent = viewParent.parent
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun findViewPagers() {
        try {
            // The walk stops at the first WatchViewPager or at the first pager tagged
            // "watchlist_vp", keeping any "watchlist_group" pager met on the way. A tag that is
            // not a String makes the cast throw; the catch prints it and ends the walk with
            // whatever was found so far.
            var viewParent: ViewParent? = parent
            while (viewParent != null) {
                when (viewParent) {
                    is ViewPager2 -> {
                        if (groupPager == null && viewParent.tag != null &&
                            TextUtils.equals(viewParent.tag as String, "watchlist_group")
                        ) {
                            groupPager = viewParent
                        } else if (verticalPager == null && viewParent.tag != null &&
                            TextUtils.equals(viewParent.tag as String, "watchlist_vp")
                        ) {
                            verticalPager = viewParent
                            hasViewPager = true
                            return
                        }
                    }
                    is WatchViewPager -> {
                        watchViewPager = viewParent
                        return
                    }
                }
                viewParent = viewParent.parent
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 自定义viewPager 注入nested滚动机制，一旦父层级为 自定义viewPager ，触摸事件由内部逻辑接管
     */
    private fun dispatchWithPager(ev: MotionEvent?): Boolean {
        // DOWN resets the per-gesture flags, so a tap interrupted in an earlier gesture no longer
        // suppresses the next one.
        ev?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = it.x
                    downY = it.y
                    horizontalScrollStarted = false
                    gestureInterrupted = false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    horizontalScrollStarted = false
                }
            }
        }
        // The detector is fed here before super dispatch, which is why onTouchEvent does not feed
        // it again on this path.
        ev?.let { gestureDetector.onTouchEvent(it) }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 从上往下分发触摸事件，可以通过此次重写接管事件拦截，其中ViewPager 也需要额外暴露 [WatchViewPager.interceptMove]
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (watchViewPager != null) {
            return interceptTouch(ev!!)
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (watchViewPager != null) {
            return handleTouch(ev)
        }
        // Outside the pager path the detector only sees events that reach this view's own
        // onTouchEvent.
        ev?.let { gestureDetector.onTouchEvent(it) }
        return super.onTouchEvent(ev)
    }

    /**
     * ev MOVE:当开始左右滑动后，且 [WatchViewPager.hasInterceptMove] 为 false 时才交由父类决定拦截
     */
    private fun interceptTouch(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // Returning false while the pager owns the move, or before the direction is known,
                // leaves MOVE with the child under the finger.
                if (watchViewPager!!.hasInterceptMove() || !horizontalScrollStarted) false
                else super.onInterceptTouchEvent(ev)
            }
            else -> super.onInterceptTouchEvent(ev)
        }
    }

    /**
     * 通过此onTouchEvent 接管触摸后，交由此方法处理
     */
    private fun handleTouch(ev: MotionEvent?): Boolean {
        return when {
            // Once the pager has taken the move, this view neither scrolls nor consumes the event.
            watchViewPager!!.hasInterceptMove() -> false
            else -> super.onTouchEvent(ev)
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (watchViewPager != null) {
            return dispatchWithPager(ev)
        }
        if (ev == null) return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Both pagers are disabled from DOWN so they cannot start paging before the
                // gesture's direction is known. UP or CANCEL re-enables them.
                if (hasViewPager) {
                    downX = ev.x
                    downY = ev.y
                    groupPager?.setUserInputEnabled(false)
                    verticalPager?.setUserInputEnabled(false)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (hasViewPager) {
                    // Example: DOWN at (100, 200) and MOVE to (106, 202) give dX 6 and dY 2, so
                    // the lock runs. A later MOVE to (108, 215) gives dX 2 and dY 13 and changes
                    // nothing, though the pagers stay disabled from DOWN.
                    val dX = abs(ev.x - downX)
                    val dY = abs(ev.y - downY)
                    if (dX > dY) {
                        if (dX > touchSlop) {
                            // Re-anchoring makes each later check measure from the last accepted
                            // point rather than from DOWN.
                            downX = ev.x
                            downY = ev.y
                            parent.requestDisallowInterceptTouchEvent(true)
                            groupPager?.setUserInputEnabled(false)
                            verticalPager?.setUserInputEnabled(false)
                            recyclerView?.isNestedScrollingEnabled = false
                        }
                    }
                }
            }
            // UP and CANCEL restore pager input and RecyclerView nested scrolling, whether or not
            // MOVE turned them off.
            MotionEvent.ACTION_UP -> {
                if (hasViewPager) {
                    groupPager?.setUserInputEnabled(true)
                    verticalPager?.setUserInputEnabled(true)
                    recyclerView?.isNestedScrollingEnabled = true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (hasViewPager) {
                    groupPager?.setUserInputEnabled(true)
                    verticalPager?.setUserInputEnabled(true)
                    recyclerView?.isNestedScrollingEnabled = true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only sets the flag. In the pager path it holds until the next DOWN.
     */
    fun interruptGestureTap() {
        gestureInterrupted = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Ancestors are looked up on every attach because the view may sit under different parents
        // each time.
        findViewPagers()
        findRecyclerView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        watchViewPager = null
        groupPager = null
        verticalPager = null
        recyclerView = null
    }

    /**
     * A consumed click suppresses the posted tap callback for this gesture.
     */
    override fun onClickEventConsumed(consumed: Boolean) {
        if (consumed) {
            interruptGestureTap()
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    fun setOnTouchClickListener(call: (View) -> Unit) {
        onTouchClickListener = call
    }

    companion object {
        private const val TAG = "ScrollerWatchList"
        private const val SCROLL_VIEW_TAG = "TouchSyncScrollView"
    }
}
