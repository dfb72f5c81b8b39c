package com.melritec.libcomment.util

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder

/** Reads what a post's html marks up. */
object LBTopicMakerEngine {

    private val STOCK_TAG = Regex("<[^>]*data-counter-id=\"([^\"]*)\"[^>]*>")
    private val TREND = Regex("data-trend=\"(\\d)\"")

    /** The call (1 up, 2 down) the html makes on [counterId] in a stock tag's data-trend; 0 for none. */
    @JvmStatic
    fun parseTrend(html: String?, counterId: String?): Int {
        if (html.isNullOrEmpty() || counterId.isNullOrEmpty()) return 0
        for (tag in STOCK_TAG.findAll(html)) {
            if (tag.groupValues[1] != counterId) continue
            val trend = TREND.find(tag.value)?.groupValues?.get(1)?.toIntOrNull() ?: continue
            if (trend == 1 || trend == 2) return trend
        }
        return 0
    }

    /** The post's html as plain text, trimmed. */
    @JvmStatic
    fun toPlainText(html: String?): String =
        if (html.isNullOrEmpty()) "" else Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim()

    /**
     * The post's or comment's html as styled text. The other arguments are the callers' display options
     * (stance, tap handler, size, trend marks...), which plain html rendering doesn't use.
     */
    @JvmStatic
    fun buildSpannable(
        context: Context?, html: String?, attitude: Any? = null, clickListener: Any? = null, textSize: Float = 0f,
        stockColor: Any? = null, showTrend: Boolean = false, linkColor: Any? = null, tail: Any? = null,
        ignoreBottomMargin: Boolean = false
    ): Spannable = if (html.isNullOrEmpty()) SpannableStringBuilder()
    else SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).trim())
}
