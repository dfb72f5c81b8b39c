package com.melritec.common.global.entity

/** A market's trade status as the quotes give it (QuoteUtils.isTradingStatus: 202 the regular session). */
enum class TradeStatus(val value: Int) {
    TRADING(202)
}
