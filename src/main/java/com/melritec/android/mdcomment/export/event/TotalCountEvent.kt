package com.melritec.android.mdcomment.export.event

/** The total count of a list became known: an account's stock list posts it as the page's stock count. */
typealias TotalCountEvent = StockCountChangeEvent
