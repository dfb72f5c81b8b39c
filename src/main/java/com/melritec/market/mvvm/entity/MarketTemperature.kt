package com.melritec.market.mvvm.entity

/** A market's temperature now (0 cold to 100 hot) and its two parts, valuation and sentiment. */
class MarketTemperature {
    var temperature: Int? = null
    var valuation: Int? = null
    var sentiment: Int? = null
    var description: String? = null
}

/** A market's temperature, valuation and sentiment over a range of dates. */
class TemperatureHistory {
    var temp_list: List<TemperaturePoint>? = null
    var pe_list: List<TemperaturePoint>? = null
    var up_list: List<TemperaturePoint>? = null
}

class TemperaturePoint {
    var date: String? = null
    var value: Float = 0f
}
