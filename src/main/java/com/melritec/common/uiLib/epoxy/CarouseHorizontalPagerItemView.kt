/*
 * Shows a horizontally paging Epoxy carousel that reports the page a user settles on and keeps a
 * parent from taking over horizontal swipes. A PagerSnapHelper attached in init snaps to one item.
 * A scroll listener reads the snapped position when scrolling goes idle and calls the scroller
 * callback only when that position differs from currentIndex. dispatchTouchEvent classifies each
 * gesture once, as horizontal or vertical, after it passes the touch slop, and for horizontal
 * gestures asks the parent not to intercept. The snapPending flag links the two: drags and
 * horizontal moves set it, setScrollIndex clears it, and the idle check reports a position only
 * while it is set.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
class CarouseHorizontalPagerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CommonCarousel(context, attrs, defStyleAttr) {
    /**
     * Returned to the carousel as its default spacing; setSpacingBetweenItemsDp keeps it in step
     * with the applied spacing.
     */
    private var defaultSpacingDp = 0
    /**
     * Last index set by a model prop or reported after a snap; the callback fires only when a
     * snapped position differs from it.
     */
    private var currentIndex: Int = 0
    /**
     * System touch slop in pixels, read in init; a move shorter than this on both axes leaves the
     * direction undecided.
     */
    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f
    /**
     * Direction of the current gesture: NO_DIRECTION until it is classified, then fixed until the
     * next ACTION_DOWN or ACTION_UP.
     */
    private var direction = NO_DIRECTION
    private var needInterceptParent = true
    /**
     * Idle states are checked for a new snapped page only while this is true.
     */
    private var snapPending = false

    /**
     * Returns null, so Epoxy's factory supplies no snap helper; paging comes from the
     * PagerSnapHelper attached in init.
     */
    override fun getSnapHelperFactory(): Carousel.SnapHelperFactory? {
        return null
    }

    /**
     * Top and bottom padding always report zero, whatever the attributes say.
     */
    override fun getPaddingTop(): Int {
        return 0
    }

    override fun getPaddingBottom(): Int {
        return 0
    }

    override fun createLayoutManager(): LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getDefaultSpacingBetweenItemsDp(): Int {
        return defaultSpacingDp
    }

    /**
     * Epoxy resolves defaultValue by name, so the string must name a constant declared in this
     * class.
     */
    @ModelProp(defaultValue = "DEFAULT_SPACING_BETWEEN_ITEM")
    fun setSpacingBetweenItemsDp(spacingBetweenItemsDp: Int) {
        defaultSpacingDp = spacingBetweenItemsDp
        setItemSpacingDp(spacingBetweenItemsDp)

    }

    /**
     * The margin is applied only when the current params support margins; the params are
     * reassigned either way, which requests a new layout.
     */
    @ModelProp(defaultValue = "DEFAULT_MARGIN_TOP")
    fun setMarginTop(marginTop: Int) {
        val params = layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.topMargin = marginTop
        }
        layoutParams = params
    }


    /**
     * A positive height becomes the fixed layout height in pixels; zero or a negative value such
     * as -1 falls back to WRAP_CONTENT.
     */
    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun setFixedHeight(height: Int) {
        val params = layoutParams
        if (height > 0) {
            params.height = height
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        layoutParams = params

    }

    /**
     * currentIndex is written before scrolling, so a settle on that same index is not reported
     * back; e.g. setSmoothIndex(3) followed by a snap to 3 fires no callback.
     */
    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun setSmoothIndex(index: Int) {
        currentIndex = index
        smoothScrollToPosition(index)
    }

    /**
     * Jumps without animation and clears snapPending, so nothing is reported until a later drag or
     * horizontal move sets the flag again.
     */
    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun setScrollIndex(index: Int) {
        currentIndex = index
        snapPending = false

        scrollToPosition(index)
    }


    /**
     * Receives the snapped page index after a user-driven settle.
     */
    private var scrollerCallback: ((index: Int) -> Unit)? = null

    @CallbackProp
    fun setMScrollerCallback(listener: ((index: Int) -> Unit)?) {
        scrollerCallback = listener
    }
    val mScrollerCallback: ((index: Int) -> Unit)?
        get() = scrollerCallback

    /**
     * When false, dispatchTouchEvent passes events straight through, with no direction tracking
     * and no request to the parent.
     */
    @JvmOverloads
    @ModelProp
    fun setNeedInterceptParent(needInterceptParent: Boolean = true) {
        this.needInterceptParent = needInterceptParent
    }


    init {
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The start of any drag arms reporting.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    snapPending = true
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && snapPending) {
                    // The snap view is searched among the current children; if none is found, e.g.
                    // for an empty list, nothing is reported.
                    val find = snapHelper.findSnapView((layoutManager as LinearLayoutManager))
                    if (find != null) {
                        val index = (layoutManager as LinearLayoutManager).getPosition(find)
                        if (currentIndex != index) {
                            currentIndex = index
                            mScrollerCallback?.invoke(currentIndex)
                        }
                    }
                }
            }
        })
        setDefaultItemSpacingDp(0)
        // Children cannot take focus, so focus changes inside items do not reach them.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // 拦截父控件
        if (!needInterceptParent){
           return super.dispatchTouchEvent(event)
        }
        // Example: with touchSlop 8, a move of dx 12 and dy 3 marks the gesture horizontal; dx 5
        // and dy 6 leaves it undecided because neither passes the slop.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                direction = NO_DIRECTION
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(event.x - downX)
                val dy = Math.abs(event.y - downY)
                when (direction) {
                    HOR_DIRECTION ->{
                        // #1 横向移动，处理自己，拦截父view event
                        if (dx > dy && dx > touchSlop) {
                            snapPending = true
                        }
                    }
                    PRO_DIRECTION ->{
                        // # 在纵向移动，让父控件处理，自己不需要处理
                        return super.dispatchTouchEvent(event)
                    }

                    else -> {
                        // The first axis to pass touchSlop while it is the larger one decides the
                        // direction; when dx equals dy, no direction is chosen.
                        if (dy > dx && dy > touchSlop) {
                            //#2  纵向移动，不消费event 让父view处理
                            direction = PRO_DIRECTION
                        } else if (dx > dy && dx > touchSlop) {
                            //#3    横向移动 ，要处理，不需要后续多次判断
                            direction = HOR_DIRECTION
                            snapPending = true
                        }
                    }
                }
            }
            // Only ACTION_UP resets the direction here; other actions leave it unchanged.
            MotionEvent.ACTION_UP -> {
                direction = NO_DIRECTION
            }
            else -> {
            }
        }
        // Sent on every event while the gesture is horizontal, starting with the move that first
        // classified it.
        if (direction == HOR_DIRECTION){
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(event)

    }


    companion object {
        const val DEFAULT_SPACING_BETWEEN_ITEM = 0
        const val DEFAULT_MARGIN_TOP = 0
        /**
         * States stored in direction; PRO_DIRECTION marks a vertical gesture.
         */
        const val NO_DIRECTION = 0
        const val HOR_DIRECTION = 1
        const val PRO_DIRECTION = 2
    }
}
