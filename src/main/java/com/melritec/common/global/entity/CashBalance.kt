package com.melritec.common.global.entity

/** One currency's cash of a portfolio. */
class CashBalance {
    var currency: String? = null
    var total_amount: String = ""
    var repayment_amount: String? = null
    var interest_amount: String? = null
    var financing_amount: String? = null
}
