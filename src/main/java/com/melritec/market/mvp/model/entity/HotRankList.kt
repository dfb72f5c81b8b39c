package com.melritec.market.mvp.model.entity

import com.melritec.common.global.entity.Stock

/** One hot ranking's stocks in the server's order, and the server's time of the list (seconds). */
class HotRankList {
    var stocks: List<Stock>? = null
    var time: Long = 0
}
