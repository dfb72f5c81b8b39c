/*
 * Hosts one content child as a bottom drawer that is dragged vertically between CLOSE, HOVER, an
 * optional HOVER_2 and FILL. Each touch first passes through dispatchTouchEvent, which records
 * whether the touched scrollable child is at its top, and then reaches a ViewDragHelper. The
 * helper's DragCallback clamps the position, tracks direction and, on release, picks a state by
 * range. changeDrawerState stores the state, starts a settle animation driven by computeScroll,
 * and notifies listeners. A ContentHeightProxy, when set, supplies hover heights and thresholds;
 * otherwise fixed dp defaults apply.
 */
package com.melritec.android.libui.drawer.teriary

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.drawer.DrawerTouchUtils
import com.melritec.android.libui.drawer.VerticalDrawerLayout
import com.melritec.android.libui.drawer.teriary.DrawerState.CLOSE
import com.melritec.android.libui.drawer.teriary.DrawerState.FILL
import com.melritec.android.libui.drawer.teriary.DrawerState.HOVER
import com.melritec.android.libui.drawer.teriary.DrawerState.HOVER_2
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.utils.FastClickUtils
import com.melritec.core.uitls.DensityUtils
import java.util.HashSet
import kotlin.math.max
import kotlin.math.min
import skin.support.widget.SkinCompatRelativeLayout

class TertiaryDrawerLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatRelativeLayout(context, attrs, defStyleAttr) {
    private var contentView: View? = null
    private val dragHelper: ViewDragHelper
    private var heightProxy: ContentHeightProxy? = null
    /**
     * Starts as CLOSE, so the first layout places the content at the layout's measured height,
     * below the visible area.
     */
    var drawerState = DrawerState.CLOSE
    /**
     * Should handle the draggging event
     */
    private var atTop = true
    var isEnableDrag = true
    private val tag = VerticalDrawerLayout::class.java.simpleName

    /**
     * @return true if the drawer could handle the event, otherwise false.
     */
    private fun canHandleDrag(isHandleDrawer: Boolean): Boolean {
        return isEnableDrag && atTop && isHandleDrawer
    }

    private fun layoutContent() {
        contentView?.let {
            // Lays the content out at full width from the current state's top; for example, a
            // HOVER top of 600 and a child height of 1000 give top 600 and bottom 1600.
            it.layout(0, drawerState.getTop(this), right - left, it.measuredHeight + drawerState.getTop(this))
        }
    }

    private fun notifyListeners(top: Int, dragState: Int) {
        listeners.forEach {
            it?.onOffsetChanged(top, dragState)
        }
    }

    private val listeners: MutableSet<DrawerStatusListener> = HashSet()

    fun addOnStatusChangeListener(onStatusChangeListener: DrawerStatusListener) {
        if (listeners.contains(onStatusChangeListener)) return
        listeners.add(onStatusChangeListener)
    }

    fun changeDrawerState(viewState: DrawerState) {
        this.drawerState = viewState
        // The state is stored before sliding so that any layout during the animation uses the
        // target top. A true result means motion is pending, and the invalidate starts the
        // computeScroll loop. Listeners learn the new state at once, before the slide ends. Needs
        // the content child found in onFinishInflate.
        if (dragHelper.smoothSlideViewTo(contentView!!, contentView!!.left, viewState.getTop(this))) {
            postInvalidate()
        }
        listeners.forEach {
            it?.onStateChanged(viewState)
        }
    }

    override fun computeScroll() {
        // Advances the settle animation by one step and keeps requesting frames until
        // ViewDragHelper reports that it is done.
        if (dragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        listeners.forEach {
            it?.dispatchTouchEvent(ev)
        }
        // Reset on every event so a false value from an earlier gesture cannot block dragging.
        // Only a touched NestedScrollView or RecyclerView that can still scroll up clears it, so
        // the inner list scrolls before the drawer moves.
        atTop = true
        val touchedChild = DrawerTouchUtils.findTouchedView(contentView, ev.rawX, ev.rawY)
        touchedChild?.let {
            if (it is NestedScrollView) {
                atTop = !it.canScrollVertically(-1)
            } else if (it is RecyclerView) {
                atTop = !it.canScrollVertically(-1)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    val enableHover2: Boolean
        get() {
            return heightProxy != null && heightProxy!!.isHover2Enabled
        }
    val topStateHover: Int
        get() {
            // Without a proxy, both hover heights are 200dp, so HOVER and HOVER_2 share the same
            // top.
            return if (heightProxy != null) heightProxy!!.hoverTop() else DensityUtils.dp2px(200f)
        }
    val topStateHover2: Int
        get() {
            return if (heightProxy != null) heightProxy!!.hover2Top() else DensityUtils.dp2px(200f)
        }

    fun isClose(): Boolean {
        return drawerState.isClose()
    }

    fun isOpen(): Boolean {
        return drawerState.isOpen()
    }

    init {
        dragHelper = ViewDragHelper.create(this, 1f, DragCallback())
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM)
        dragHelper.setMinVelocity(12000f)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = getChildAt(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        contentView?.run {
            // While a finger is dragging, a relayout keeps the child where the drag put it instead
            // of snapping it back to the state's top.
            if (dragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
                val childTop = this.top
                val childBottom = this.measuredHeight + childTop
                this.layout(0, childTop, this@TertiaryDrawerLayout.right - this@TertiaryDrawerLayout.left, childBottom)
            } else {
                layoutContent()
            }

        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        dragHelper.processTouchEvent(ev)
        // The helper always sees the event; the return value decides whether this layout keeps
        // receiving the rest of the gesture.
        return canHandleDrag(DrawerTouchUtils.isTouchInView(contentView, ev))
    }

    fun setContentHeightProxy(iContentHeightProxy: ContentHeightProxy?) {
        heightProxy = iContentHeightProxy
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        // If true , the user slides the drawer up otherwise down
        private var draggingUp = true

        private fun isWithinRange(beginState: DrawerState, endState: DrawerState, curTop: Int): Boolean {
            // True when curTop lies between the two states' tops, with beginState expected to have
            // the smaller top.
            return beginState.getTop(this@TertiaryDrawerLayout) <= curTop && endState.getTop(this@TertiaryDrawerLayout) >= curTop
        }

        private fun settleToState(beginState: DrawerState, endState: DrawerState, curTop: Int, boundaryDistance: Int) {
            // With a proxy, the boundary sets the distance from a state at which the drawer
            // commits. For example, dragging up between FILL (0) and HOVER (600) with a boundary
            // of 100: a release at 450 is below 500, so it settles to FILL, while a release at 550
            // returns to HOVER.
            if (heightProxy != null) {
                changeDrawerState(if (draggingUp) {
                    if (curTop < (endState.getTop(this@TertiaryDrawerLayout) - boundaryDistance)) {
                        beginState
                    } else {
                        endState
                    }
                } else {
                    if (curTop >= (beginState.getTop(this@TertiaryDrawerLayout) + boundaryDistance)) {
                        endState
                    } else {
                        beginState
                    }
                })
            } else {
                // Without a proxy, the drawer picks the nearer state: FILL at 0 and HOVER at 600
                // split at 300, so a release at 250 settles to FILL.
                changeDrawerState(if (curTop < (beginState.getTop(this@TertiaryDrawerLayout) + endState.getTop(this@TertiaryDrawerLayout)) / 2) beginState else endState)
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Records the direction of the latest move for settleToState, and holds the top
            // between FILL (0) and CLOSE (the measured height).
            draggingUp = dy < 0
            return min(max(top, 0), CLOSE.getTop(this@TertiaryDrawerLayout))
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // A nonzero range for the content lets ViewDragHelper treat vertical moves on it as
            // drags; every other child gets 0.
            return if (child === contentView) 1 else 0
        }

        override fun onEdgeTouched(edgeFlags: Int, pointerId: Int) {
            // A touch on the bottom edge captures the content directly, as long as dragging is
            // currently allowed.
            if (edgeFlags == ViewDragHelper.EDGE_BOTTOM && canHandleDrag(true)) {
                dragHelper.captureChildView(contentView!!, pointerId)
            }
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            notifyIfDrawerVisible()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            notifyListeners(top, dragHelper.viewDragState)
            notifyIfDrawerVisible()
        }

        private fun notifyIfDrawerVisible() {
            val topVisibility = if (heightProxy != null) {
                heightProxy!!.topThreshold()
            } else {
                5.dp.toInt()
            }
            val dragState: Int = dragHelper.viewDragState
            // Fires onReachedTop only while idle or settling, once the top is within the threshold
            // (the proxy's value or 5dp). It is skipped whenever FastClickUtils.isFastClick
            // returns true.
            if (contentView != null && (dragState == ViewDragHelper.STATE_IDLE || dragState == ViewDragHelper.STATE_SETTLING)) {
                if (contentView!!.top <= topVisibility) {
                    if (FastClickUtils.isFastClick()) return
                    listeners.forEach {
                        it?.onReachedTop()
                    }
                }
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // settle to one of the two states whose range contains the released view's top
            val top: Int = releasedChild.top
            val hover2Enabled = enableHover2
            // The checks run in this order, so a top that lies in two ranges goes to the first
            // match. The HOVER_2 ranges apply only when the proxy enables them.
            if (hover2Enabled && isWithinRange(HOVER_2, HOVER, top)) {
                settleToState(HOVER_2, HOVER, top, heightProxy?.hoverBoundary() ?: 0)
                return
            }
            if (enableHover2 && isWithinRange(FILL, HOVER_2, top)) {
                settleToState(FILL, HOVER_2, top, heightProxy?.topThreshold() ?: 0)
                return
            }
            if (isWithinRange(FILL, HOVER, top)) {
                settleToState(FILL, HOVER, top, heightProxy?.topThreshold() ?: 0)
                return
            }
            if (isWithinRange(HOVER, CLOSE, top)) {
                // A top outside every range calls no settle, so the state stays unchanged.
                settleToState(HOVER, CLOSE, top, heightProxy?.closeBoundary() ?: 0)
            }
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the content can be captured, and only when dragging is enabled and the touched
            // list is at its top.
            return canHandleDrag(child === contentView)
        }
    }
}
