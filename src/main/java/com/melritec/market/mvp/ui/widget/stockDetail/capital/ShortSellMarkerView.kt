/*
 * Shows a marker of up to five lines for a selected short-sell point: date, rate, an optional
 * close, then the Nasdaq and NYSE lines. The exchange lines depend on flags set earlier by
 * updateUI.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.capital

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import chart.KlinePoint
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils2

/**
 * The short-sell chart's marker: the selected day, its short ratio and, for deals, the close; US
 * deals also name the exchange lines shown (Nasdaq, NYSE).
 */
class ShortSellMarkerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var showNasdaq = false
    private var showNyse = false

    /**
     * The parameter names do not match the fields: showAddStock turns on the Nasdaq line and
     * showAddress the NYSE line.
     */
    fun updateUI(showAddStock: Boolean, showAddress: Boolean) {
        showNasdaq = showAddStock
        showNyse = showAddress
    }

    /**
     * The close line appears only for a positive price, in Float.toString form, so 12.5f shows as
     * "12.5" and 0 shows none.
     */
    fun updateData(symbol: String?, price: Float, point: KlinePoint, count: Int) = show(point, if (price > 0) price.toString() else null)

    /**
     * This overload never shows a close line.
     */
    fun updateData(symbol: String?, price: Float, point: KlinePoint, isRound: Boolean) = show(point, null)

    private fun show(point: KlinePoint, price: String?) {
        // The point's timestamp string is read as seconds and multiplied by 1000 to get
        // milliseconds.
        val date = DateUtils.formatDate(NumberUtils2.parseLong(point.timestamp) * 1000L)
        val lines = mutableListOf(date, QuoteUtils.formatRate(point.value))
        price?.let { lines.add(it) }
        if (showNasdaq) lines.add("Nasdaq")
        if (showNyse) lines.add("NYSE")
        // The exchange lines come last, after the rate and any close.
        text = lines.joinToString("\n")
    }
}
