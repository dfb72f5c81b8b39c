package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.quoteCenter.QuoteUtils

/** A name after its market's tag ("HK  Cloud software"), as the concept board page's header and title show it. */
class MarketLabelNameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val label = TextView(context).apply {
        setPadding(6, 0, 6, 0)
    }
    val name = TextView(context).apply {
        setPadding(12, 0, 0, 0)
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(label)
        addView(name)
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textSize))
        if (a.hasValue(0)) {
            name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, 0f))
        }
        a.recycle()
    }

    /** The tag as every market tag shows: QuoteUtils.setMarketTag's label (gone without a market). */
    fun setLabelSource(source: String?) {
        QuoteUtils.setMarketTag(label, source)
    }

    fun setName(text: CharSequence?) {
        name.text = text
    }
}
