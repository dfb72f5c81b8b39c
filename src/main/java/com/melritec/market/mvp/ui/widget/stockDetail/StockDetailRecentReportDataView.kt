/*
 * Rebuilds the whole table on every setData call. It always puts a header row of column titles in
 * a muted colour first, then one row per report item. Every row goes through addRow, which lays
 * out three weighted TextViews in a horizontal LinearLayout.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdmarket.export.entity.StockFinancialRecentReport
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/**
 * The finance card's table of the latest report's key figures: a row per figure with what was reported (to be
 * announced before the report is out) and what analysts expected ("--" without an estimate).
 */
class StockDetailRecentReportDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * Clearing first keeps repeated calls from stacking tables. The header row is added even for a
     * null report or an empty list, so the titles still show.
     */
    fun setData(report: StockFinancialRecentReport?) {
        removeAllViews()
        addRow("", context.getString(R.string.market_financial_actual), context.getString(R.string.market_financial_estimate), R.color.text_color_3)
        for (item in report?.list.orEmpty()) {
            // An unreleased item shows the TBA text whatever its actual field holds.
            val actual = if (item.is_released()) item.actual else context.getString(R.string.market_financial_report_tba)
            addRow(item.name, actual, item.estimate ?: context.getString(R.string.common_text_placeholder), R.color.text_color_1)
        }
    }

    private fun addRow(name: String?, actual: String?, estimate: String?, color: Int) {
        val row = LinearLayout(context)
        // The name column has weight 2 and the others weight 1 each, so the name gets half the
        // row's width. Only the name column (weight above 1) is start-aligned.
        for ((text, weight) in listOf(name to 2f, actual to 1f, estimate to 1f)) {
            row.addView(TextView(context).apply {
                this.text = text
                textSize = 13f
                gravity = if (weight > 1f) Gravity.START else Gravity.END
                setTextColor(SkinCompatResources.getColor(context, color))
                // setPadding takes pixels, so the 6 here is not scaled by screen density.
                setPadding(0, 6, 0, 6)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, weight))
        }
        addView(row)
    }
}
