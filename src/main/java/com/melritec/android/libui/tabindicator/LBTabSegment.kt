/*
 * A pill-shaped, skinnable segmented tab bar built around a TabLayout inflated from a view
 * binding. The init block reads the tab type, tab mode and indicator height from XML attributes,
 * configures the TabLayout, and then runs renderSkinChange to color the background, the indicator
 * and the tab text. setTabs rebuilds every tab, either from a TabItemFactory or as
 * LBTabCustomView, and recolors them afterwards. In MODE_AUTO_JUST the bar scrolls, but after each
 * layout any tabs that fit are widened to fill the width. Selection events reach
 * OnTabChangeListener and LBTabCustomView's selected and unselected hooks.
 */
package com.melritec.android.libui.tabindicator

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

import com.google.android.material.tabs.TabLayout
import com.melritec.android.libui.R
import com.melritec.android.libui.databinding.UiTabIndicatorViewBinding
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.utils.DrawableUtils

import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

import unnamed.setOnDebounceClickListener
import unnamed.visibleIf

open class LBTabSegment @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToRoot true, so the views become children of this layout. As a property
     * initializer declared before the init block, it already exists when init calls initView and
     * renderSkinChange.
     */
    private val binding =
        UiTabIndicatorViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var tabItemFactory: TabItemFactory? = null

    private var tabTextSize = 14.dp2px()
        .toFloat()

    private var clickEnabled = true

    /**
     * renderSkinChange treats any value other than TAB_TYPE_GRAY_BG as the white palette.
     */
    protected var tabType = 0

    /**
     * Any value other than MODE_AUTO_JUST is passed straight to TabLayout.setTabMode. The XML
     * default is 1, which is TabLayout.MODE_FIXED.
     */
    private var tabMode = 0

    private val horizontalPadding = 2.dp2px()
    /**
     * Read once in init, with a default of 32dp, and applied in initView.
     */
    private var indicatorHeight = 0

    private var tabChangeListener: OnTabChangeListener? = null

    protected fun createSelectedTabIndicatorDrawable(@ColorRes bgColor: Int): Drawable {
        // A 999dp corner radius is larger than half of any normal bar height, so the corners clamp
        // to full semicircles and the shape becomes a pill.
        val radius = 999.dp2px().toFloat()

        val outerRadii =
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        val roundRectShape = RoundRectShape(outerRadii, null, null)
        val shapeDrawable = ShapeDrawable(roundRectShape)
        shapeDrawable.paint.color = SkinCompatResources.getColor(context, bgColor)
        return shapeDrawable
    }

    /**
     * TabLayout reports -1 here while no tab is selected.
     */
    val currentIndex: Int
        get() = binding.tabLayout.selectedTabPosition

    protected fun getMBinding(): UiTabIndicatorViewBinding {
        return binding
    }

    // ===== 测量 =====
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // This runs after super.onLayout so that the tab views already carry measured widths from
        // this pass.
        if (tabMode == MODE_AUTO_JUST) {
            fitTabsToWidth()
        }
    }

    /**
     * Sums the measured widths of the tab views. Only when they fit inside the TabLayout is the
     * spare width shared out; tabs that overflow are left scrolling.
     */
    private fun fitTabsToWidth() {
        val tabLayout = binding.tabLayout
        val tabViews: MutableList<View> = ArrayList()
        val count = tabLayout.tabCount
        var totalTabWidth = 0
        for (i in 0 until count) {
            val tab = tabLayout.getTabAt(i)
            val view = tab?.view
            if (view != null) {
                tabViews.add(view)
            }
        }
        for (view in tabViews) {
            totalTabWidth = totalTabWidth + view.measuredWidth
        }
        val tabLayoutWidth = tabLayout.measuredWidth
        if (totalTabWidth <= tabLayoutWidth) {
            distributeWidth(tabLayoutWidth, tabViews)
        }
    }

    /**
     * The first parameter is the width still to be shared, not the width of the tabs. Each call
     * gives every remaining tab an even share, but tabs already at least that wide keep their
     * width, their widths are subtracted, and the call recurses on the rest. Example: 300px with
     * tabs of 40, 50 and 150 gives a share of 100, so the 150 tab keeps its width; 150px over two
     * tabs gives 75 each. Integer division can leave a few pixels unused.
     */
    private fun distributeWidth(
        totalTabWidth: Int,
        tabViews: MutableList<View>
    ) {
        // Ends the recursion once every tab has kept its own width, and prevents division by zero.
        if (totalTabWidth == 0 || tabViews.isEmpty()) return
        val tabEvenWidth = totalTabWidth / tabViews.size
        val exceedWidthTabViews: MutableList<View> = ArrayList()
        for (view in tabViews) {
            // Because of >=, a tab exactly at the share keeps its width and is dropped from the
            // next round.
            if (view.measuredWidth >= tabEvenWidth) {
                exceedWidthTabViews.add(view)
            }
        }
        if (exceedWidthTabViews.isEmpty()) {
            for (view in tabViews) {
                val tabLayoutParams = view.layoutParams
                // Assigning layoutParams requests another layout, so onLayout runs this sizing
                // again on the widths just set.
                tabLayoutParams.width = tabEvenWidth
                view.layoutParams = tabLayoutParams
            }
        } else {
            var exceedWidthViewWidth = 0
            for (tabView in exceedWidthTabViews) {
                exceedWidthViewWidth =
                    exceedWidthViewWidth + tabView.measuredWidth
            }
            // Each recursive call removes at least one view, so the recursion ends.
            tabViews.removeAll(exceedWidthTabViews)
            distributeWidth(
                totalTabWidth - exceedWidthViewWidth,
                tabViews
            )
        }
    }

    /**
     * 触发更多按钮的点击
     */
    fun performClickMore() {
        binding.ivMoreDown.performClick()
    }

    private fun createTabView(position: Int, text: String?): LBTabCustomView {
        val tabCustomView = LBTabCustomView(context)
        tabCustomView.setData(position, text)
        tabCustomView.setTextSize(tabTextSize)
        return tabCustomView
    }

    fun setOnTabChangeListener(onTabChangeListener: OnTabChangeListener?) {
        tabChangeListener = onTabChangeListener
    }

    /**
     * 设置是否可以点击
     */
    fun setClickEnable(enable: Boolean) {
        // Stored so that tabs created by later setTabs calls get the same clickability.
        clickEnabled = enable
        val tabCount = binding.tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tabView = binding.tabLayout.getTabAt(i)?.view
            tabView?.isClickable = enable
        }
    }

    fun setMoreIconShow(show: Boolean) {
        binding.ivMoreDown.visibleIf(show)
    }

    /**
     * Runs from init, after setTabs and on every skin change. It recolors only LBTabCustomView tabs, so factory
     * views keep their own colors.
     */
    protected open fun renderSkinChange() {
        @ColorInt val textUnSelectColor: Int
        @ColorInt val textSelectColor: Int
        val indicatorDrawable: Drawable?
        if (tabType == TAB_TYPE_GRAY_BG) {
            textUnSelectColor =
                SkinCompatResources.getColor(context, R.color.gray_bg_tab_segment_text_unselected_color)
            textSelectColor =
                SkinCompatResources.getColor(context, R.color.gray_bg_tab_segment_text_selected_color)
            indicatorDrawable =
                createSelectedTabIndicatorDrawable(R.color.gray_bg_tab_segment_indicator_bg)
            background = DrawableUtils.createRoundDrawable(
                R.color.gray_bg_tab_segment_bg,
                999.dp2px()
            )
        } else {
            textUnSelectColor =
                SkinCompatResources.getColor(context, R.color.white_bg_tab_segment_text_unselected_color)
            textSelectColor =
                SkinCompatResources.getColor(context, R.color.white_bg_tab_segment_text_selected_color)
            indicatorDrawable =
                createSelectedTabIndicatorDrawable(R.color.white_bg_tab_segment_indicator_bg)
            background = DrawableUtils.createRoundDrawable(
                R.color.white_bg_tab_segment_bg,
                999.dp2px()
            )
        }
        binding.tabLayout.setSelectedTabIndicator(indicatorDrawable)

        val tabCount = binding.tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tabCustomView =
                binding.tabLayout.getTabAt(i)?.customView as? LBTabCustomView
            tabCustomView?.setTabTextColors(
                textUnSelectColor, textSelectColor
            )
        }
    }

    override fun applySkin() {
        super.applySkin()
        renderSkinChange()
    }

    /**
     * This affects only tabs built by later setTabs calls; existing tabs are not rebuilt.
     */
    fun setTabItemFactory(tabItemFactory: TabItemFactory) {
        this.tabItemFactory = tabItemFactory
    }

    fun setTabItemTextSize(textSize: Float) {
        // Stored for tabs created later, then applied to existing LBTabCustomView tabs only;
        // factory views are skipped.
        tabTextSize = textSize
        val tabCount = binding.tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tabCustomView =
                binding.tabLayout.getTabAt(i)?.customView as? LBTabCustomView
            tabCustomView?.setTextSize(textSize)
        }
    }

    @JvmOverloads
    fun setTabs(tabTitles: List<String?>?, selectedPosition: Int = 0) {
        // A null or empty list returns early and leaves the current tabs untouched.
        if (tabTitles.isNullOrEmpty()) return
        binding.tabLayout.removeAllTabs()
        val factory = tabItemFactory
        for ((i, title) in tabTitles.withIndex()) {
            val tab = binding.tabLayout.newTab()
            if (factory != null) {
                // The factory receives only the index, so the title in this entry goes unused.
                tab.customView = factory.createView(i)
            } else {
                val tabCustomView = createTabView(i, title)
                @ColorInt val normalColor: Int
                @ColorInt val selectedColor: Int
                // Seeds the text colors from the TabLayout's tabTextColors; the renderSkinChange
                // call at the end then sets the skin colors on these same views.
                val colorStateList = binding.tabLayout.tabTextColors
                if (colorStateList != null) {
                    normalColor =
                        colorStateList.getColorForState(ViewGroup.EMPTY_STATE_SET, 0)
                    selectedColor =
                        colorStateList.getColorForState(ViewGroup.SELECTED_STATE_SET, 0)
                    tabCustomView.setTabTextColors(normalColor, selectedColor)
                }
                tab.customView = tabCustomView
            }
            tab.view.isClickable = clickEnabled
            // Only the tab whose index equals selectedPosition is added as selected.
            binding.tabLayout.addTab(tab, selectedPosition == i)
        }
        renderSkinChange()
    }

    fun setCurrentItem(position: Int) {
        val tab: TabLayout.Tab? = binding.tabLayout.getTabAt(position)
        // Selects immediately, unlike the two-argument overload, which defers its selection with
        // post.
        binding.tabLayout.selectTab(tab)
    }

    fun setMoreClickListener(clickListener: View.OnClickListener?) {
        binding.ivMoreDown.setOnDebounceClickListener { clickListener?.onClick(it) }
    }

    init {
        val typeArray = this.getContext()
            .obtainStyledAttributes(attrs, R.styleable.LBTabSegment)
        // The default tab type is TAB_TYPE_GRAY_BG.
        this.tabType = typeArray.getInt(R.styleable.LBTabSegment_segment_tab_type, 0)
        this.tabMode = typeArray.getInt(R.styleable.LBTabSegment_segment_tab_mode, 1)

        this.indicatorHeight = typeArray.getDimensionPixelSize(
            R.styleable.LBTabSegment_segment_tab_indicatorHeight,
            32.dp2px()
        )
        typeArray.recycle()
        // initView must come before renderSkinChange; the binding already exists because property
        // initializers run before this block.
        initView()
        renderSkinChange()
    }

    private fun initView() {
        applyTabMode();
        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        binding.tabLayout.setSelectedTabIndicatorHeight(this.indicatorHeight)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // This runs for programmatic selections as well as taps. The listener is called
                // before the custom view updates its own selected state.
                tabChangeListener?.onTabChanged(tab.position)
                (tab.getCustomView() as? LBTabCustomView?)?.onTabSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.getCustomView() as? LBTabCustomView)?.onTabUnselected()
            }

            // Tapping the selected tab again neither calls the listener nor changes the view.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun applyTabMode() {
        // MODE_AUTO_JUST is not a TabLayout mode. It maps to scrollable, and onLayout then
        // stretches the tabs when they fit.
        val mode: Int = if (tabMode == MODE_AUTO_JUST) {
            TabLayout.MODE_SCROLLABLE
        } else {
            tabMode
        }
        binding.tabLayout.setTabMode(mode)
    }

    /**
     * @param animatable 是否跳转的时候有过度动画
     */
    fun setCurrentItem(position: Int, animatable: Boolean) {
        // Posting defers selection to a later main-thread pass, after tabs added in the same frame
        // have been attached and laid out.
        binding.tabLayout
            .post { selectTabDeferred(position, animatable) }
    }

    private fun selectTabDeferred(index: Int, smoothScroll: Boolean) {
        val tab: TabLayout.Tab? = binding.tabLayout.getTabAt(index)
        binding.tabLayout.selectTab(tab, smoothScroll)
    }

    companion object {
        const val TAB_TYPE_GRAY_BG: Int = 0
        const val TAB_TYPE_WHITE_BG: Int = 1
        const val MODE_AUTO_JUST: Int = 3
    }
}
