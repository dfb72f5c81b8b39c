/*
 * Builds a vertical list for each market TradeSettingsManager returns: a market title, then one
 * checkbox per row key, each starting from that market's stored setting. Ticks stay only in the
 * boxes until save() writes every box back, ticked or not, so leaving the view without calling
 * save() drops the changes.
 */
package com.melritec.account.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.account.R
import com.melritec.account.TradeSettingsManager
import com.melritec.common.quoteCenter.QuoteUtils

/**
 * Which rows the order page's quantity popup shows, per market: a box per row, ticked while shown.
 * Nothing is kept until save().
 */
class TradeMostUsedShowSettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Keyed by market and row key. The linked map keeps insertion order, so save() writes in the
     * order the boxes are shown.
     */
    private val boxes = LinkedHashMap<Pair<String, String>, CheckBox>()

    init {
        orientation = VERTICAL
        val settings = TradeSettingsManager.getInstance()
        settings.getMarkets().forEach { market ->
            addView(TextView(context).apply {
                text = QuoteUtils.getMarketName(market)
                setTextColor(context.getColor(R.color.text_color_1))
            })
            ROWS.forEach { (row, label) ->
                val box = CheckBox(context)
                box.setText(label)
                box.isChecked = settings.isWarehouseRowOn(market, row)
                boxes[market to row] = box
                addView(box)
            }
        }
    }

    fun save() {
        boxes.forEach { (key, box) -> TradeSettingsManager.getInstance().setWarehouseRowOn(key.first, key.second, box.isChecked) }
    }

    private companion object {
        /**
         * The first of each pair is the row key stored per market; the second is the string
         * resource used as the box's label.
         */
        val ROWS = listOf(
            "cash" to R.string.account_warehouse_row_cash,
            "max" to R.string.account_warehouse_row_max,
            "sell" to R.string.account_warehouse_row_sell,
            "empty" to R.string.account_warehouse_row_empty,
            "most_used" to R.string.account_warehouse_row_most_used
        )
    }
}
