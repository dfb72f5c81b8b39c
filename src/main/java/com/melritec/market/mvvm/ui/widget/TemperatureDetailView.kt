/*
 * Builds three centred text lines in code and fills them in two steps: setItemData only stores the
 * item, and setData writes it into the texts, so nothing changes on screen until setData runs.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.market.R
import com.melritec.market.mvvm.entity.MarketTemperature

/** A market's temperature now, its valuation and sentiment parts, and what the temperature means. */
class TemperatureDetailView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var item: MarketTemperature? = null
    /**
     * text() runs while the properties are initialised, before init adds the views; it needs only
     * the context the constructor already holds.
     */
    private val temperatureText = text(28f)
    private val partsText = text(14f)
    private val descriptionText = text(14f)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(temperatureText)
        addView(partsText)
        addView(descriptionText)
    }

    private fun text(size: Float) = TextView(context).apply {
        textSize = size
        setTextColor(ContextCompat.getColor(context, R.color.text_color_1))
        gravity = Gravity.CENTER
    }

    fun setItemData(item: MarketTemperature?) {
        this.item = item
    }

    /** Shows the item last set; "--" for what it lacks. */
    fun setData() {
        val t = item
        temperatureText.text = context.getString(R.string.market_temperature_value, t?.temperature?.toString() ?: "--")
        partsText.text = context.getString(R.string.market_temperature_parts,
                t?.valuation?.toString() ?: "--", t?.sentiment?.toString() ?: "--")
        // A missing description leaves this line blank rather than showing "--".
        descriptionText.text = t?.description.orEmpty()
    }
}
