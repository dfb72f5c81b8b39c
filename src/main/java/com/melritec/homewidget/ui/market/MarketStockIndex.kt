package com.melritec.homewidget.ui.market

import com.melritec.common.global.entity.StockIndex

/** One market's indexes as the country-market widget shows them (the first three). */
class MarketStockIndex(val market: String, val stockIndices: List<StockIndex>)
