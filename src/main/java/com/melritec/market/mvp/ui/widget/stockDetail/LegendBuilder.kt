package com.melritec.market.mvp.ui.widget.stockDetail

import appcontext.AppContextHolder
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.InstitutionalViewE
import com.melritec.market.mvp.model.entity.SimpleLegendBean

/** The analysts' ratings chart's legend: each rating's name with its count in [history], in the chart's [colors]. */
object LegendBuilder {
    private val names = intArrayOf(R.string.stock_grade_buy, R.string.stock_grade_outperform, R.string.stock_grade_hold,
        R.string.stock_grade_underperform, R.string.stock_grade_sell)

    fun buildLegend(history: InstitutionalViewE, colors: List<Int>): List<SimpleLegendBean> {
        val counts = intArrayOf(history.buy, history.over, history.hold, history.under, history.sell)
        val context = AppContextHolder.get()
        return names.indices.map { SimpleLegendBean(context.getString(names[it]) + " " + counts[it], colors[it]) }
    }
}
