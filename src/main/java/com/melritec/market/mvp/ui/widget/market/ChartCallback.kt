package com.melritec.market.mvp.ui.widget.market

import com.melritec.common.uiLib.chart.minutes.MinutesChart

/** How a chart's settings (MarketConfigManager) tell the chart they are attached to that their data changed. */
class ChartCallback(private val chart: MinutesChart) {
    fun onDataChanged() {
        chart.postInvalidate()
    }
}
