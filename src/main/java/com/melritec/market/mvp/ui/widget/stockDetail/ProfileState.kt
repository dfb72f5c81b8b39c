package com.melritec.market.mvp.ui.widget.stockDetail

import com.melritec.common.global.entity.StockKLine
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/** Draws the stock's price on the statement card's price chart ([chart]): a line of the bars' closes. */
class ProfileState(private val chart: FinancialLineChart) {

    fun setKLineData(list: List<StockKLine>?) {
        val closes = list.orEmpty().map { NumberUtils2.parseFloat(it.close) }
        chart.setLines(if (closes.isEmpty()) emptyList() else listOf(FinancialLineChart.Line(getPriceColor(0), closes)))
    }

    /** The price line's colour; one line, so [index] (the row it stands in) doesn't change it. */
    fun getPriceColor(index: Int): Int = SkinCompatResources.getColor(chart.context, R.color.text_color_1_supplement)
}
