package com.melritec.market.mvvm.entity

/** A key factor of a stock's business: its name and the factors it breaks into. */
class DeepDataKeyFactorNode {
    var id: String? = null
    var name: String? = null
    var children: List<DeepDataKeyFactorNode>? = null
}

/**
 * A stock's key factors (the business card's tree): show whether the card shows them, total the number of factors,
 * more_count the stock's deep-data charts.
 */
class DeepDataKeyFactor {
    var show: Boolean = false
    var total: Int = 0
    var more_count: Int = 0
    var node: DeepDataKeyFactorNode? = null
}
