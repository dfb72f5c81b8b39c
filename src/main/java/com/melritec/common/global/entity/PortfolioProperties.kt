package com.melritec.common.global.entity

/** Which account a portfolio view belongs to, and its currency. */
class PortfolioProperties {
    var account_channel: String? = null
    var aaid: String? = null
    var currency: String? = null
}
