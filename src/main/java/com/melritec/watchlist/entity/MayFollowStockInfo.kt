package com.melritec.watchlist.entity

import com.melritec.common.global.entity.BaseStock

/**
 * Stocks suggested to a user who follows few (WatchlistApi.getMayFollowStocks).
 */
class MayFollowStockInfo {
    var stocks: List<BaseStock>? = null
}
