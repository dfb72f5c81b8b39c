/*
 * Shows a horizontally scrolling row of text tabs with a highlight view drawn behind the selected
 * one. Tabs are built from a string list, a PagerAdapter or a FragmentStateAdapter. Each rebuild
 * clamps currentIndex and calls setCurrentItem, which restyles every tab. When a tab newly becomes
 * selected, setCurrentItem posts alignIndicatorToTab, which sizes the highlight to that tab and
 * scrolls it into view. Clicks go through onTabClicked, which selects the tab and then notifies
 * the listeners. Resizes and skin changes reapply the current selection so the highlight and
 * colors stay in step.
 */
package com.melritec.market.mvp.ui.widget.tab

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melritec.market.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinHorizontalScrollView
import skin.support.widget.SkinCompatSupportable

open class GroupTabIndicator @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinHorizontalScrollView(context, attrs, defStyleAttr), SkinCompatSupportable {

    /**
     * Called only when a click moves the selection to a different tab, with the new index.
     */
    fun interface OnTabChangeListener {
        fun onTabChanged(index: Int)
    }

    /**
     * Called on every tab click, including a click on the already selected tab, with the clicked
     * index and the previous index.
     */
    fun interface OnTabTouchListener {
        fun onTabSelected(newIndex: Int, oldIndex: Int)
    }

    companion object {

        /**
         * Used as the tab text when the PagerAdapter returns no page title.
         */
        private val EMPTY_TITLE: CharSequence = ""

        /**
         * Stretches the indicator under the tab at index and scrolls the row. If the tab has not
         * been laid out yet (left is 0) and index is above 0, the start is the sum of the earlier
         * tabs' measured widths.
         */
        private fun alignIndicatorToTab(view: View, indicator: GroupTabIndicator, index: Int) {
            var end = 0
            val to: Int = if (view.left != 0) {
                end = view.left
                // Centers the tab in the viewport. For example, left 300, scroll view width 400
                // and tab width 100 give a target of 150, so the tab shows at 150 to 250 of the
                // visible area.
                view.left - (indicator.width - view.measuredWidth) / 2
            } else {
                if (index > 0) {
                    end = 0
                    for (i in 0 until index) {
                        val v: View = indicator.mTabLayout.getChildAt(i) ?: break
                        end += v.measuredWidth
                    }
                }
                // Here the scroll target equals the margin, so the tab is brought to the left edge
                // rather than centered; index 0 gives 0.
                end
            }

            val params = indicator.indicatorView.layoutParams as FrameLayout.LayoutParams
            // The indicator shares a FrameLayout with the tab row, so a start margin equal to the
            // tab's left edge puts it directly under the tab.
            params.setMarginStart(end)
            params.width = view.measuredWidth
            indicator.indicatorView.layoutParams = params

            // The last tab is scrolled fully to the right after a 100 ms delay instead of being
            // centered.
            if (index == indicator.mTabLayout.childCount - 1) {
                indicator.mTabLayout.postDelayed({
                    scrollToEnd(indicator)
                }, 100L)
            } else {
                indicator.smoothScrollTo(to, 0)
            }
        }

        private fun scrollToEnd(indicator: GroupTabIndicator) {
            indicator.fullScroll(View.FOCUS_RIGHT)
        }

        private fun restoreCurrentItem(indicator: GroupTabIndicator) {
            indicator.setCurrentItem(indicator.currentIndex)
        }

        @SensorsDataInstrumented
        private fun onTabClicked(indicator: GroupTabIndicator, view: View) {
            // Captured before setCurrentItem overwrites currentIndex, so the touch listener
            // receives the previous selection.
            val lastIndex: Int = indicator.currentIndex
            val nextItem = (view as GroupTabView).index
            if (indicator.currentIndex != nextItem) {
                indicator.setCurrentItem(nextItem)
                // The change listener fires only when the selection really changed; a click on the
                // selected tab skips it.
                indicator.takeIf { indicator.currentIndex == nextItem }?.tabChangeListener?.run {
                    onTabChanged(nextItem)
                }
            }
            indicator.tabTouchListener?.let { listeners ->
                listeners.onTabSelected(nextItem, lastIndex)
            }

            // Reports every tab click, reselects included, to the Sensors Data auto-tracking
            // helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    protected var mTabLayout: GroupTabLinearLayout
    private var indicatorView: View
    var currentIndex: Int = 0
        private set
    /**
     * One listener is shared by all tabs; the clicked view's index field tells onTabClicked which
     * tab it was.
     */
    private val tabClickListener: View.OnClickListener = View.OnClickListener {
        onTabClicked(this, it)
    }

    /**
     * Builds a new list on each access; every child of the row must be a GroupTabView or the cast
     * throws.
     */
    val tabGroupChildList: ArrayList<GroupTabView>
        get() {
            val arrayList = ArrayList<GroupTabView>()
            val childCount: Int = mTabLayout.childCount
            for (i in 0 until childCount) {
                val childAt: View = mTabLayout.getChildAt(i)
                arrayList.add(childAt as GroupTabView)
            }
            return arrayList
        }

    //判断是否超过指定宽
    fun isOverWidth(): Boolean {
        // True when the tab row is wider than this scroll view, so some tabs are reachable only by
        // scrolling.
        return mTabLayout.width > width
    }

    private var scrollRunnable: Runnable? = null
    private var tabChangeListener: OnTabChangeListener? = null
    private var touchStateListener: ((isTouching: Boolean) -> Unit)? = null
    private var tabTouchListener: OnTabTouchListener? = null

    private val clipRadius: Float
    private val itemPaddingHorizontal: Int

    init {
        val typedArray: TypedArray? = context?.obtainStyledAttributes(
            attrs, R.styleable.GroupTabIndicator
        )
        // The radius goes to GroupTabLinearLayout. A padding of -1 means the attribute is absent,
        // and addTab then keeps the inflated layout's own padding.
        clipRadius = typedArray?.getDimension(R.styleable.GroupTabIndicator_group_clip_radius, 0f) ?: 0f
        itemPaddingHorizontal =
            typedArray?.getDimensionPixelSize(R.styleable.GroupTabIndicator_group_item_padding_horizontal, -1) ?: -1
        typedArray?.recycle()

        isHorizontalScrollBarEnabled = false
        setClipToPadding(false)
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: the content is as wide as the tabs and
        // takes the full height.
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(-2, -1)
        val viewIndicatorRoot = FrameLayout(context!!)
        addView(viewIndicatorRoot, layoutParams)
        val viewIndicatorParams: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(-2, -1)
        indicatorView = View(context)
        indicatorView.setBackground(SkinCompatResources.getDrawable(context, R.drawable.bg_stock_group_tab_selected))
        // The indicator is added before the tab row, so it is drawn beneath the tab text.
        viewIndicatorRoot.addView(indicatorView, viewIndicatorParams)
        val tabLayoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(-2, -1)
        mTabLayout = GroupTabLinearLayout(clipRadius, context, null)
        viewIndicatorRoot.addView(mTabLayout, tabLayoutParams)
    }

    private fun addTab(text: CharSequence) {
        // The root of this layout must be a GroupTabView, because it is cast here and its index is
        // read on click.
        val tabView: View = View.inflate(context, R.layout.market_follow_tab_item_view, null)
        tabView.isFocusable = true
        (tabView as GroupTabView).setText(text)
        tabView.setOnClickListener(this.tabClickListener)
        if (itemPaddingHorizontal >= 0) {
            tabView.setPadding(itemPaddingHorizontal, 0, itemPaddingHorizontal, 0)
        }
        val params = LinearLayout.LayoutParams(-2, -1)
        mTabLayout.addView(tabView, params)
    }

    fun animateToTab(index: Int) {
        // index must name an existing tab. Any pending scrollRunnable is cancelled first.
        val tabView = mTabLayout.getChildAt(index)

        scrollRunnable?.let { scrollRunnableTemp ->
            removeCallbacks(scrollRunnableTemp)
        }
        // Posting to the row lets pending layout finish, so the tab's left and measured width are
        // current when the indicator is placed.
        mTabLayout.post { alignIndicatorToTab(tabView, this, index) }
    }

    override fun applySkin() {
        super.applySkin()
        indicatorView.setBackground(SkinCompatResources.getDrawable(context, R.drawable.bg_stock_group_tab_selected))
        // Posted so the tab text colors are fetched again from the newly applied skin.
        post { restoreCurrentItem(this) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every move reports touching, and up or cancel reports released. Down reports nothing.
        // The event is always passed on to the scroll view.
        if (ev.action == MotionEvent.ACTION_MOVE) {
            touchStateListener?.invoke(true)
        } else if (ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP) {
            touchStateListener?.invoke(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    fun getTabViewFromIndex(index: Int): GroupTabView? {
        if (index < 0) {
            return null
        }
        val childCount: Int = mTabLayout.childCount
        if (index >= childCount) {
            return null
        }
        val childAt: View = mTabLayout.getChildAt(index)
        return childAt as GroupTabView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posts scrollRunnable again, if one is set, on attach; onDetachedFromWindow removes it so
        // it does not run while detached.
        scrollRunnable?.let { runLambda ->
            post(runLambda)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollRunnable?.let { runLambda ->
            removeCallbacks(runLambda)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        // An exact width makes the scroll view stretch its content to the viewport, so a few short
        // tabs still span the full width.
        val isMatchParent = widthSpecMode == MeasureSpec.EXACTLY
        isFillViewport = isMatchParent
        val preWidth: Int = getMeasuredWidth()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val afterWidth: Int = getMeasuredWidth()
        // When an exact width changes between passes, the selection styling is reapplied; the
        // highlight itself is realigned from onSizeChanged.
        if (isMatchParent && preWidth != afterWidth) {
            setCurrentItem(this.currentIndex)
        }
    }

    // The selected tab keeps its selection on a resize, so its indicator is realigned here.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw && getTabViewFromIndex(this.currentIndex) != null) {
            animateToTab(this.currentIndex)
        }
    }

    fun setCurrentItem(item: Int) {
        // Stored even when item is -1 or out of range; in that case no tab is marked selected.
        this.currentIndex = item
        val childCount: Int = mTabLayout.childCount
        for (i in 0 until childCount) {
            val tabView = mTabLayout.getChildAt(i) as GroupTabView
            // Indices are renumbered on every call, which is how onTabClicked learns each tab's
            // position after a rebuild.
            tabView.index = i
            val selected = (item != -1 && i == item)
            // 1 is Typeface.BOLD for the selected tab, and 0 is NORMAL.
            tabView.setTypeface(null, if (selected) 1 else 0)
            tabView.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    if (selected) R.color.group_tab_select_text_color else R.color.group_tab_normal_text_color
                )
            )
            // Checked before isSelected is updated, so the highlight moves only when a tab newly
            // becomes selected, not on a reselect.
            if (selected && !tabView.isSelected) {
                animateToTab(item)
            }
            tabView.isSelected = selected
        }
    }

    fun setIndicatorTabs(tabs: List<String>?) {
        // Null or empty input leaves the existing tabs and selection untouched.
        if (tabs.isNullOrEmpty()) {
            return
        }
        mTabLayout.removeAllViews()
        for (tab in tabs) {
            addTab(tab)
        }
        // Clamps a selection left over from a longer list: currentIndex 5 with 3 tabs becomes 2.
        if (currentIndex >= tabs.size) {
            currentIndex = tabs.size - 1
        }
        setCurrentItem(currentIndex)
        requestLayout()
    }

    fun setOnTabChangeListener(listener: OnTabChangeListener?) {
        this.tabChangeListener = listener
    }

    fun setOnTabTouchListener(onTabTouchListener: OnTabTouchListener?) {
        this.tabTouchListener = onTabTouchListener
    }

    fun setOnTouchTabListener(listener: ((isTouching: Boolean) -> Unit)) {
        this.touchStateListener = listener
    }

    fun setPagerAdapter(pagerAdapter: PagerAdapter?, index: Int? = null) {
        pagerAdapter ?: return
        // An explicit index replaces the current selection before clamping.
        index?.let {
            currentIndex = it
        }
        mTabLayout.removeAllViews()
        val count = pagerAdapter.count
        for (i in 0 until count) {
            val title = pagerAdapter.getPageTitle(i) ?: EMPTY_TITLE
            addTab(title)
        }
        // An empty adapter makes count 0 and currentIndex -1, so no tab is selected.
        if (currentIndex >= count) {
            currentIndex = count - 1
        }
        setCurrentItem(currentIndex)
        requestLayout()
    }

    fun setPagerAdapter(pagerAdapter: FragmentStateAdapter?, pageTitle: ((Int) -> String)) {
        pagerAdapter ?: return
        mTabLayout.removeAllViews()
        val count = pagerAdapter.itemCount
        for (i in 0 until count) {
            // Titles come from the caller's lambda, indexed by adapter position.
            val title = pageTitle(i) ?: EMPTY_TITLE
            addTab(title)
        }
        if (currentIndex >= count) {
            currentIndex = count - 1
        }
        setCurrentItem(currentIndex)
        requestLayout()
    }
}
