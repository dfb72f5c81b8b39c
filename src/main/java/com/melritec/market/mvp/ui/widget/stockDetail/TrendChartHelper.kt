package com.melritec.market.mvp.ui.widget.stockDetail

import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvvm.entity.StockDetailFinancialData
import skin.support.content.res.SkinCompatResources

/**
 * Draws a statement tab's accounts on [chart]: a line per account (on one range) in its colour and, when the tab has
 * growth rows, each account's growth (on a range of their own).
 */
class TrendChartHelper(private val chart: FinancialLineChart) {

    private val lineColors = intArrayOf(R.color.brand_100, R.color.stock_FF5500, R.color.color_geek_blue_70)

    fun setData(data: StockDetailFinancialData?) {
        val lines = mutableListOf<FinancialLineChart.Line>()
        data?.accounts.orEmpty().forEachIndexed { i, account ->
            val values = account.values.orEmpty()
            lines.add(FinancialLineChart.Line(getLineColor(i), values.map { number(it.value) }))
            if (data?.has_yoy == true) {
                lines.add(FinancialLineChart.Line(getYoyColor(), values.map { number(it.yoYValue?.removeSuffix("%")) }, 1))
            }
        }
        chart.setLines(lines)
    }

    /** The colour of the account at [index] (the palette repeats). */
    fun getLineColor(index: Int): Int = SkinCompatResources.getColor(chart.context, lineColors[index % lineColors.size])

    fun getYoyColor(): Int = SkinCompatResources.getColor(chart.context, R.color.color_tip_30)

    private fun number(text: String?): Float? = if (NumberUtils2.isNumber(text)) NumberUtils2.parseFloat(text) else null
}
