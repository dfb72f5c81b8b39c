package com.melritec.mdtrade.data.entity

/** The option contract the server picks for an opportunity on a holding: its counter, expiry, strike and multiplier. */
class OpportunityInfo {
    var counter_id: String? = null
    var expire_date: String? = null
    var contract_multiplier: String? = null
    var strike_price: String? = null
}
