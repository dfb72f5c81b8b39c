package com.melritec.market.mvp.ui.fragment.market.entity

import com.melritec.common.global.entity.Stock

/** A page of a hot ETF ranking (list) and how many ETFs the ranking holds in all (total). */
class MarketETFRankListData(val total: Int = 0, val list: List<Stock>? = null)
