package com.melritec.market.widget

/** A value cell of a stock list's row: its text and its colour (null: the list's text colour). */
class StockListItemInfo(val value: String? = null, val color: Int? = null)
