package com.melritec.android.mdmarket.export.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.melritec.common.uiLib.listener.OnClickCallback

/** The marks' explanation shown below a point of the screen (anchorBottom, px from the top): its rows get the height below it. */
class StockFlagExplainDynamicView(context: Context, attrs: AttributeSet?, private val anchorBottom: Int) :
    StockFlagExplainView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val below = (resources.displayMetrics.heightPixels - anchorBottom).coerceAtLeast(0)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(below, MeasureSpec.AT_MOST))
    }

    fun setEmptyClickListener(callback: OnClickCallback) {
        setEmptyClickListener(View.OnClickListener { callback.onClick() })
    }
}
