/*
 * Rebuilds all of its children on each showHighLightInfo call; null leaves it empty. The first
 * line is the day, then one line per data item.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.stats

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.core.uitls.DateUtils
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/** The box over the option stats chart: the highlighted day and each line's value there, in the line's colour. */
class TradeStatsHighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun showHighLightInfo(info: TradeStatsHighlight?) {
        removeAllViews()
        if (info == null) {
            return
        }
        // timestamp holds seconds as text and is turned into milliseconds for formatting, so "12"
        // becomes 12000. Text that does not parse shows "--".
        val seconds = info.timestamp?.toLongOrNull()
        addView(line(if (seconds == null) "--" else DateUtils.formatDate(seconds * 1000, "yyyy.MM.dd"),
            SkinCompatResources.getColor(context, R.color.text_color_2)))
        info.data.orEmpty().forEach {
            // A null or malformed colour makes parseColor throw, and the line then falls back to
            // text_color_1.
            val color = runCatching { Color.parseColor(it.color) }.getOrDefault(SkinCompatResources.getColor(context, R.color.text_color_1))
            addView(line("${it.title}: ${if (it.value.isNullOrEmpty()) "--" else it.value}", color))
        }
    }

    private fun line(text: String, color: Int) = TextView(context).apply {
        this.text = text
        textSize = 11f
        setTextColor(color)
    }
}
