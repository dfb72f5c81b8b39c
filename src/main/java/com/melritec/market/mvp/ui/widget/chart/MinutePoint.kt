package com.melritec.market.mvp.ui.widget.chart

/** A minute of the minute chart: its time (seconds) and its prices (the first is the one drawn). */
class MinutePoint(val timestamp: Long, val prices: MutableList<StockTextUtils>)
