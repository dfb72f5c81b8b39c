/*
 * Provides a tab strip whose tabs carry a start icon, where tapping the already selected tab
 * clears the selection. addTab builds each TabView from a layout and applies the inherited style
 * fields such as background, text size, bold and colour. setCurrentItem maps a repeat selection to
 * -1 and retints the icons of the first four tabs by position, highlighting only the selected one.
 * onConfigurationChanged reloads tab backgrounds through the skin resources.
 */
package com.melritec.market.mvp.ui.widget.option

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.melritec.android.libui.tab.TabPageIndicator
import com.melritec.android.libui.tab.TabView
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/**
 * 带图标的tab指示器，再次点击已选中的tab会取消选中
 */
class OptionsInvestTeachTabPageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TabPageIndicator(context, attrs) {

    /**
     * 70dp converted to pixels and applied as each tab's minimum width.
     */
    private val minTabWidth = DimenUtils.dpToPx(70)

    /**
     * Icons are listed by tab position. setCurrentItem only redraws tabs whose index is below this
     * array's size, which is four.
     */
    private val iconResIds =
        intArrayOf(
            R.mipmap.option_invest_teach_up, R.mipmap.option_invest_teach_down,
            R.mipmap.option_invest_teach_up_gently, R.mipmap.option_invest_teach_down_gently
        )

    override fun addTab(
        index: Int,
        tabText: CharSequence?,
        count: Int,
        iconResId: Int,
        iconIsStart: Boolean
    ) {
        val tabView = View.inflate(context, R.layout.tab_mode_space_cm, null) as TabView
        tabView.isFocusable = true
        tabView.index = index
        tabView.text = tabText
        tabView.title.compoundDrawablePadding = DimenUtils.dpToPx(0)
        tabView.setIconStart(iconResId)
        tabView.setOnClickListener(mTabClickListener)
        /**
         *  对tabView做主题变换对主题配置
         */
        if (tabBackground > 0) {
            tabView.background = SkinCompatResources.getDrawable(context, tabBackground)
        }
        if (textSize > 0) {
            tabView.setTextSize(textSize.toFloat())
        }
        tabView.setTextBold(textBold)
        tabView.setTextColor(textColor)
        tabView.showIndicator = false
        val tabLayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Tabs are spaced by a right margin of tabSpace and padded only horizontally.
        tabLayoutParams.rightMargin = tabSpace
        tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0)
        tabView.minimumWidth = minTabWidth
        mTabLayout.addView(tabView, tabLayoutParams)
        tabTrackerInterface?.onTabAdded(tabView, index)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val count = mTabLayout.childCount
        // Backgrounds are fetched again so each tab picks up the drawable for the new
        // configuration. Tabs are left alone when no background resource is set.
        for (i in 0 until count) {
            if (tabBackground > 0) {
                val childAt = mTabLayout.getChildAt(i)
                if (childAt != null) {
                    childAt.background = SkinCompatResources.getDrawable(context, tabBackground)
                }
            }
        }
    }

    override fun setCurrentItem(item: Int) {
        var index = item
        // Selecting the current tab again becomes -1. For example, with tab 2 selected, tapping
        // tab 2 yields index -1, so no tab is highlighted.
        if (selectedTabIndex == item) {
            index = -1
        }
        try {
            // An exception from the base call is printed rather than thrown, so the icon retint
            // below still runs.
            super.setCurrentItem(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val childCount = mTabLayout.childCount
        for (i in 0 until childCount) {
            val childAt = mTabLayout.getChildAt(i)
            // Every child is added by addTab as a TabView, so the cast holds for tabs made here.
            val tabView = childAt as TabView
            if (i < iconResIds.size) {
                // Only the selected tab gets text_color_1. With index -1, all icons take
                // text_color_2.
                val colorRes = if (index != -1 && i == index) {
                    R.color.text_color_1
                } else {
                    R.color.text_color_2
                }
                val drawable = SkinCompatResources.getDrawable(context, iconResIds[i])
                drawable.setTint(SkinCompatResources.getColor(context, colorRes))
                tabView.title.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }
        }
        if (index == -1) {
            // For a cleared selection, this class itself notifies the listener with -1.
            mTabChangeListener?.onTabChanged(-1)
        }
    }

    override fun supportSelectClickAgain(): Boolean {
        // Returning true matches the deselect-on-repeat handling in setCurrentItem.
        return true
    }
}
