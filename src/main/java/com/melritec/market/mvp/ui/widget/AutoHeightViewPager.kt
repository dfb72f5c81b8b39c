package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A pager in a scrolling page: with setNeedRestHeight(true) it is as tall as the page shown (each page hands its view
 * in with setViewForPosition), re-measured by resetHeight when the page or its content changes.
 */
class AutoHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var needResetHeight = false
    private val pageViews = SparseArray<View>()
    private var shown = 0

    fun setNeedRestHeight(need: Boolean) {
        needResetHeight = need
    }

    fun setViewForPosition(view: View, position: Int) {
        pageViews.put(position, view)
        if (position == currentItem) resetHeight(position)
    }

    fun resetHeight(position: Int) {
        shown = position
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        val page = pageViews.get(shown)
        if (needResetHeight && page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            heightSpec = MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
