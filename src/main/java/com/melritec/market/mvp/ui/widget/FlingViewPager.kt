package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The hot list's pager of one ranking's markets; flingType is 2 on its last page, 1 elsewhere. */
class FlingViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var flingType: Int = 1

    /** Shows the page at [index] at once when the pager isn't there already. */
    fun syncIndex(index: Int) {
        if (currentItem != index) {
            setCurrentItem(index, false)
        }
    }
}
