package com.melritec.market.mvvm.entity

/** The rating's terms the member must accept to see scores: their version ([index]), text and whether they are accepted. */
class StockScoreAgreementData {
    var index: Int = 0
    var title: String? = null
    var content: String? = null
    var signed: Boolean = false
}
