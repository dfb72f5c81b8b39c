package com.melritec.market.mvp.ui.fragment.market.entity

import java.io.Serializable

/** The hot ETF rankings of a market: one tab each, named, with the key its list is asked by. */
class MarketETFRankConfig(val titles: List<Title?>? = null) : Serializable {
    class Title(val name: String? = null, val key: String? = null) : Serializable
}
