package com.melritec.android.mdmarket.export.entity

/**
 * The strikes picked in the option chain for a strategy, in the order its legs take them (a
 * collar: the call, then the put).
 */
class OptionStrategyTradeData {
    var strikeTradeList: List<StrikeTrade?>? = null

    /** The contract traded at one strike, and its price. */
    class StrikeTrade {
        var counter_id: String? = null
        var code: String? = null
        /** "C" a call, "P" a put. */
        var contract_direction: String? = null
        var expire_date: String? = null
        var strike_price: String? = null
        var market_price: String? = null
    }
}
