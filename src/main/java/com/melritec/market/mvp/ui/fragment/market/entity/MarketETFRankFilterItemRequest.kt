package com.melritec.market.mvp.ui.fragment.market.entity

/** One picked filter of a hot ETF ranking as it is asked for: the filter group's key and the picked value. */
class MarketETFRankFilterItemRequest(val key: String?, val value: Int)
