package com.melritec.android.libui.notice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.melritec.android.libui.R

/**
 * Frame at the top of a page (mine tab, stock detail, order page) that holds the page's notice bars,
 * e.g. the quote notice (R.id.quote_notice_view). A bar that listens for notices implements [NoticeBar];
 * the page calls [unregisterListener] when its view goes away.
 */
open class NoticeFrameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface NoticeBar {
        fun unregisterListener()
    }

    /** The frame's quote notice bar, if its layout holds one. */
    fun getQuoteNotifyView(): QuoteNotifyView? = findViewById(R.id.quote_notice_view)

    /** Stops every notice bar in the frame listening. */
    fun unregisterListener() {
        unregister(this)
    }

    private fun unregister(view: View) {
        if (view !== this && view is NoticeBar) view.unregisterListener()
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) unregister(view.getChildAt(i))
    }
}
