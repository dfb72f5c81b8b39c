/*
 * Base for horizontal pickers that report which RecyclerView item sits in the middle. Subclasses
 * call configureRecyclerViewCommon, which adds touch and scroll listeners that track touching and
 * dragging. When scrolling stops, the centre item's index goes to onIdle, and then onAfterScroll
 * learns whether the scroll was manual. applySideInsetsForMinWidth pads the list so its end items
 * can reach the centre, scrollToInitialPosition marks programmatic scrolls so they are not counted
 * as manual, and notifyIfIndexChanged drops repeated selections.
 */
package com.melritec.mdtrade.widget.option

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melritec.mdtrade.utils.CenterViewFinder

open class TradeOptionBaseScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 选中回调：参数为当前中心 item 的索引 */
    var didSelectItemAtIndex: ((Int) -> Unit)? = null
    /**
     * -1 means nothing has been reported yet, so the first valid centre index always fires.
     */
    protected var lastNotifiedCenterIndex: Int = -1

    /** 标记是否为手动滚动 */
    var isManualScroll: Boolean = false
    /**
     * Set by the item touch listener on down and move, and cleared on up, cancel and when
     * scrolling goes idle.
     */
    private var touching = false
    /**
     * True from scrollToInitialPosition until a drag starts, scrolling goes idle, or the posted
     * callback runs.
     */
    private var initialScrollPending = false
    /**
     * True from SCROLL_STATE_DRAGGING until the next idle state or the posted callback after an
     * initial scroll.
     */
    private var dragging = false

    /** 仅在索引变化时回调 */
    protected fun notifyIfIndexChanged(centerIdx: Int) {
        // -1 (no centre item) is never reported and does not reset the last index; a centre
        // sequence of 2, 2, 3 gives callbacks for 2 and 3 only.
        if (centerIdx != -1 && centerIdx != lastNotifiedCenterIndex) {
            lastNotifiedCenterIndex = centerIdx
            didSelectItemAtIndex?.invoke(centerIdx)
        }
    }

    /** 在滚动结束后被调用，供子类扩展 */
    protected open fun onAfterScroll(isManual: Boolean) { /* no-op */ }

    /** 通用 PaddingX = 居中 item 的副作用（只在值变化时写） */
    protected fun applySideInsetsForMinWidth(
        rv: RecyclerView,
        minCellWidthPx: Int,
        cellHorizontalMarginPx: Int,
    ) {
        val totalW = minCellWidthPx + cellHorizontalMarginPx * 2
        // Example: width 375, cell 60, margin 8 gives totalW 76 and inset (375 - 76) / 2 = 149
        // with integer division; a width of 0 or a width narrower than the cell clamps to 0.
        val sideInset = ((width - totalW) / 2).coerceAtLeast(0)
        // Padding is written only when it changes, which avoids a new layout pass on every call.
        if (rv.paddingLeft != sideInset || rv.paddingRight != sideInset) {
            rv.setPadding(sideInset, 0, sideInset, 0)
        }
        // Without this the padding area would clip items, hiding the neighbours beside the centred
        // one.
        if (rv.clipToPadding) rv.clipToPadding = false
    }

    /**
     * RV 通用配置（LayoutManager & Listener），不含具体滚动算法。
     * @param onScrolled 每次滚动时的回调
     * @param onIdle     idle 时以中心 item 的索引（无中心时为 -1）回调
     */
    protected fun configureRecyclerViewCommon(
        rv: RecyclerView,
        lm: RecyclerView.LayoutManager,
        adapter: RecyclerView.Adapter<*>,
        onScrolled: (RecyclerView) -> Unit,
        onIdle: (Int) -> Unit,
    ): RecyclerView {

        rv.layoutManager = lm
        rv.adapter = adapter
        rv.isHorizontalScrollBarEnabled = false
        rv.isVerticalScrollBarEnabled = false
        rv.overScrollMode = View.OVER_SCROLL_NEVER

        val animator: SimpleItemAnimator = DefaultItemAnimator()
        // Change updates rebind items in place without the cross-fade animation.
        animator.supportsChangeAnimations = false
        rv.itemAnimator = animator

        // 细粒度“手指参与”监听
        rv.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_MOVE -> touching = true
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> touching = false
                }
                // Always false, so this listener only observes the gesture and never takes the
                // touch stream away from the list.
                return false
            }
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        dragging = true
                        isManualScroll = true
                        // A user drag takes over, so a pending programmatic scroll no longer
                        // counts.
                        initialScrollPending = false
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val centerView = CenterViewFinder.findCenterView(rv, width)
                        // A centre view with no adapter position also yields -1 from
                        // getChildAdapterPosition.
                        val idx = if (centerView != null) rv.getChildAdapterPosition(centerView) else -1
                        onIdle(idx)

                        // 拖拽 或 （触摸中且非程序化居中）视为手动
                        isManualScroll = dragging || (touching && !initialScrollPending)

                        onAfterScroll(isManualScroll)

                        // Reset only after onAfterScroll has read the flags, so the next gesture
                        // starts clean.
                        dragging = false
                        initialScrollPending = false
                        touching = false
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        // Settling with no drag and no finger comes from a programmatic smooth
                        // scroll, while a fling after a drag keeps its manual flag.
                        if (!dragging && !touching) isManualScroll = false
                    }
                }
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // The subclass callback receives only the list, not the dx and dy values.
                onScrolled(rv)
            }
        })

        return rv
    }

    /** 程序滚动到初始位置：避免误判为“手动滚动” */
    protected fun scrollToInitialPosition(rv: RecyclerView, index: Int, smooth: Boolean = false) {
        // Set before the scroll starts so the idle handler sees it.
        initialScrollPending = true
        if (smooth) {
            // On the smooth path the idle handler clears the flag and calls onAfterScroll.
            rv.smoothScrollToPosition(index)
        } else {
            rv.scrollToPosition(index)
            // The jump is reported on a later main-thread turn as non-manual, unless a drag has
            // started in the meantime.
            rv.post {
                if (!dragging) {
                    isManualScroll = false
                    onAfterScroll(false)
                }
                initialScrollPending = false
                dragging = false
            }
        }
    }
}
