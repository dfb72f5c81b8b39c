/*
 * Spreads the group tabs evenly: after every measure pass, each tab gets a minimum width equal to
 * an equal share of the inner width, and wider tabs keep their own width.
 */
package com.melritec.market.mvp.ui.widget.tab

import android.content.Context
import android.util.AttributeSet

/**
 * 股票列表 分组列表 适配form表那种宽度
 */

class AdaptionGroupTabIndicator @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GroupTabIndicator(context, attrs, defStyleAttr) {

    private fun adjustChildMinimumWidths() {
        val childCount = mTabLayout.childCount
        if (childCount > 0) {
            // For example, width 360, no padding and 4 tabs give each tab at least 90; integer
            // division drops any remainder.
            val width = (measuredWidth - paddingLeft - paddingRight) / childCount
            for (i in 0 until childCount) {
                val child = mTabLayout.getChildAt(i)
                child.minimumWidth = width
                child.requestLayout()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        adjustChildMinimumWidths()
    }

}
