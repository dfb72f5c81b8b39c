package com.melritec.android.mdmarket.export.entity

/**
 * A stock's margin ratios: long (can be bought on margin, initial margin factor) and short (can be
 * sold short, its factor). Factors are decimal strings, 0.25 = 25%.
 */
class StockMarginRatio {
    var long: Ratio? = null
    var short: Ratio? = null

    class Ratio {
        var financeable: Boolean? = null
        var short_sellable: Boolean? = null
        var im_factor: String? = null
    }
}
