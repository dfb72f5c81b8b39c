package com.melritec.market.mvp.ui.widget.chart

/** A minute chart's data: its minutes, the closes before them (the first is the baseline) and their line type (NetworkCall). */
class ArticleClickListener(val points: List<MinutePoint>, val preCloses: List<StockTextUtils>, val type: Int)
