package com.melritec.android.mdmarket.export.entity

/** The guides the server offers for a stock or a market (GET /v1/quote/market_guide); a guide it doesn't offer is null. */
class MarketGuideTypeV2 {
    /** Open an account / upgrade the quotes (the order book card). */
    val openAccountGuideConfig: MarketConfigure.GuideConfig? = null

    /** Get the depth quotes (the depth guide card). */
    val depthGuideConfig: MarketConfigure.GuideConfig? = null

    /** A market's guide (the rank pages). */
    val marketGuideConfig: MarketConfigure.GuideConfig? = null
}
