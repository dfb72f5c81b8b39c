package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.common.tracker.LbTrackerManager

/** The floating "more" button a page opened from outside the app shows (e.g. more news). */
class FloatMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setMoreText(text: String?) {
        this.text = text
    }

    companion object {
        /** Tracks the button's and the page's [action] in [module]; [from] says how the page was opened. */
        @JvmStatic
        @JvmOverloads
        fun trackEvent(module: String, action: String, from: String? = null) {
            LbTrackerManager.trackEvent("float_more", 0, action, mapOf("module" to module, "from" to from))
        }
    }
}
