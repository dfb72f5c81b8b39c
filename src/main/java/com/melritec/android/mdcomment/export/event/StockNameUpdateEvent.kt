package com.melritec.android.mdcomment.export.event

/** The name of the stock a discussion page is about became known. */
data class StockNameUpdateEvent(val stockName: String?)
