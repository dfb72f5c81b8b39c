package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.market.R

/** A name after its market's tag ("HK  Cloud software"), as the concept board page's header and title show it. */
class MarketLabelNameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val label = TextView(context).apply {
        setBackgroundResource(R.drawable.market_label_bg)
        setTextColor(android.graphics.Color.WHITE)
        textSize = 10f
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

    fun setLabelSource(source: String?) {
        label.text = source
        label.visibility = if (source.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setName(text: CharSequence?) {
        name.text = text
    }
}
