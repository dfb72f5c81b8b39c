/*
 * Shows a horizontally paging Epoxy carousel that reports the last visible item once scrolling
 * stops, and lets an outside callback veto touch interception. A PagerSnapHelper attached in init
 * does the snapping. At every idle state the scroll listener compares findLastVisibleItemPosition
 * with currentIndex and calls the scroller callback only when they differ. setSmoothIndex and
 * setScrollIndex write currentIndex first, so a scroll they start that ends on the requested index
 * is not reported back. onInterceptTouchEvent consults interceptCallback before the RecyclerView's
 * own interception logic.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.core.uitls.LogUtils

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
class CarouseViewPagerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CommonCarousel(context, attrs, defStyleAttr) {
    /**
     * Returned to the carousel as its default spacing and kept in step by
     * setSpacingBetweenItemsDp.
     */
    private var defaultSpacingDp = 0
    /**
     * Last index set by a prop or reported at idle; it is compared with the last visible position
     * to decide whether to call back.
     */
    private var currentIndex: Int = 0

    /**
     * Returns null, so Epoxy's factory supplies no snap helper; the PagerSnapHelper from init does
     * the paging.
     */
    override fun getSnapHelperFactory(): Carousel.SnapHelperFactory? {
        return null
    }

    /**
     * Top and bottom padding always report zero.
     */
    override fun getPaddingTop(): Int {
        return 0
    }

    override fun getPaddingBottom(): Int {
        return 0
    }

    override fun createLayoutManager(): LayoutManager {
        // The private subclass is still a LinearLayoutManager, and the scroll listener's casts
        // depend on that.
        return HorizontalLayoutManager(context)
    }

    /**
     * Receives the last visible index after scrolling settles.
     */
    private var scrollerCallback: ((index: Int) -> Unit)? = null

    @CallbackProp
    fun setMScrollerCallback(listener: ((index: Int) -> Unit)?) {
        scrollerCallback = listener
    }
    val mScrollerCallback: ((index: Int) -> Unit)?
        get() = scrollerCallback

    override fun getDefaultSpacingBetweenItemsDp(): Int {
        return defaultSpacingDp
    }

    @ModelProp(defaultValue = "DEFAULT_SPACING_BETWEEN_ITEM")
    fun setSpacingBetweenItemsDp(spacingBetweenItemsDp: Int) {
        defaultSpacingDp = spacingBetweenItemsDp
        setItemSpacingDp(spacingBetweenItemsDp)

    }

    /**
     * The margin is applied only for margin-capable params; reassigning the params requests a new
     * layout either way.
     */
    @ModelProp(defaultValue = "DEFAULT_MARGIN_TOP")
    fun setMarginTop(marginTop: Int) {
        val params = layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.topMargin = marginTop
        }
        layoutParams = params
    }



    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun setSmoothIndex(index: Int) {
        currentIndex = index
        smoothScrollToPosition(index)
    }

    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    fun setScrollIndex(index: Int) {
        currentIndex = index
        scrollToPosition(index)
    }


    /**
     * Decides for each event whether this carousel may intercept; onInterceptTouchEvent shows how
     * its result is read.
     */
    private var interceptCallback: ((event: MotionEvent) -> Boolean)? = null

    @CallbackProp
    fun setInterceptCallback(interceptCallback: ((event: MotionEvent) -> Boolean)?) {
        this.interceptCallback = interceptCallback
    }
    fun getInterceptCallback(): ((event: MotionEvent) -> Boolean)? = interceptCallback

    init {
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This reads the last visible position, not the snapped view, so a neighbour that
                // is even partly visible at the end wins; e.g. page 2 filling the view with the
                // edge of page 3 showing reports 3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // Logs the last visible, first completely visible and first visible positions
                    // at each idle state.
                    LogUtils.log("测试卡片式列表", "${javaClass.simpleName}:" +
                            "findFirst_${lastVisibleItem},findLastVisible_${(layoutManager as LinearLayoutManager).findLastVisibleItemPosition()}," +
                            "findFirstComplete_${(layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()}," +
                            "findFirstVisible_${(layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()}")
                    if (currentIndex != lastVisibleItem) {
                        currentIndex = lastVisibleItem
                        mScrollerCallback?.invoke(currentIndex)
                    }
                }
            }
        })
        setDefaultItemSpacingDp(0)
        // Children cannot take focus.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * 触摸事件拦截器
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // A null event is never intercepted.
        if (e == null) return false
        // Only a callback that returns false hands the event on to the RecyclerView's own check;
        // with no callback (a null result) or a result of true, this returns false.
        if (interceptCallback?.invoke(e) != false) return false
        return super.onInterceptTouchEvent(e)
    }


    companion object {
        const val DEFAULT_SPACING_BETWEEN_ITEM = 0
        const val DEFAULT_MARGIN_TOP = 0
    }
    /**
     * Adds nothing to a horizontal, non-reversed LinearLayoutManager.
     */
    private class HorizontalLayoutManager(
            context: Context
    ) : LinearLayoutManager(context, HORIZONTAL, false) {
    }
}
