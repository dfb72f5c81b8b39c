/*
 * Draws the analysts' ratings history as stacked monthly bars in a MinutesChart, through a draw
 * proxy installed at construction. showHistories copies the list and asks the proxy to redraw.
 * applySkin only redraws, which re-resolves the colours, since they are looked up on every draw.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.melritec.common.uiLib.chart.minutes.MinutesChart
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.InstitutionalViewE

/**
 * The analysts' ratings chart: a stacked bar per month, buy at the bottom up to sell, each part as tall as its share
 * of that month's ratings; [colors] are the parts' colour resources in that order.
 */
class ChartHelper(private val chartView: MinutesChart) {

    val colors = intArrayOf(R.color.stock_grade_buy, R.color.stock_grade_outperform, R.color.stock_grade_hold,
        R.color.stock_grade_underperform, R.color.stock_grade_sell)
    private var histories: List<InstitutionalViewE> = emptyList()
    private val proxy = object : MinutesChart.DrawProxy() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas, width: Float, height: Float) {
            if (histories.isEmpty()) return
            // Each month gets an equal slot, and its bar fills the middle half. Example: width 400
            // with 4 months gives slots of 100, with bars from 25 to 75 in each slot.
            val slot = width / histories.size
            for ((index, month) in histories.withIndex()) {
                val counts = intArrayOf(month.buy, month.over, month.hold, month.under, month.sell)
                val total = counts.sum()
                // A month with no ratings leaves its slot empty instead of dividing by zero.
                if (total <= 0) continue
                var bottom = height
                for ((part, count) in counts.withIndex()) {
                    // Example: with height 200 and buy at 3 of 10 ratings, the buy part runs from
                    // 200 up to 140.
                    val top = bottom - height * count / total
                    paint.color = ContextCompat.getColor(chartView.context, colors[part])
                    canvas.drawRect(index * slot + slot / 4, top, (index + 1) * slot - slot / 4, bottom, paint)
                    bottom = top
                }
            }
        }
    }

    init {
        chartView.setDrawProxy(proxy)
    }

    fun showHistories(list: List<InstitutionalViewE>) {
        histories = list.toList()
        proxy.redraw()
    }

    fun applySkin() {
        proxy.redraw()
    }
}
