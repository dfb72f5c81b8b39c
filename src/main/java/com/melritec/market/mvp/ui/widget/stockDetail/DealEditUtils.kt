package com.melritec.market.mvp.ui.widget.stockDetail

import com.melritec.common.global.entity.StockKLine
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvvm.entity.ChartYearData
import skin.support.content.res.SkinCompatResources

/**
 * The dividend card's two charts: [dividendChart] draws each series of the tab's years in its colour, [klineChart] the
 * stock's price (the bars' closes) over them.
 */
class DealEditUtils(private val klineChart: FinancialLineChart, private val dividendChart: FinancialLineChart) {

    private val colors = intArrayOf(R.color.brand_100, R.color.stock_FF5500, R.color.color_geek_blue_70)

    /** The colour of the tab's series at [index]. */
    fun getBarColor(index: Int): Int = color(index)

    /** The price line's colour: the first colour after the tab's [seriesCount] series. */
    fun getLineColor(seriesCount: Int): Int = color(seriesCount)

    fun setData(klines: List<StockKLine>?, yearDatas: List<ChartYearData>?) {
        val years = yearDatas.orEmpty()
        val count = years.maxOfOrNull { it.datas?.size ?: 0 } ?: 0
        dividendChart.setLines((0 until count).map { series ->
            FinancialLineChart.Line(getBarColor(series), years.map { number(it.datas?.getOrNull(series)?.value) }, series)
        })
        val closes = klines.orEmpty().map { NumberUtils2.parseFloat(it.close) }
        klineChart.setLines(if (closes.isEmpty()) emptyList() else listOf(FinancialLineChart.Line(getLineColor(count), closes)))
    }

    private fun color(index: Int): Int = SkinCompatResources.getColor(dividendChart.context, colors[index % colors.size])

    private fun number(text: String?): Float? = if (NumberUtils2.isNumber(text)) NumberUtils2.parseFloat(text) else null
}
