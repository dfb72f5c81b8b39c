package com.melritec.market.mvvm.entity

/**
 * A stock's return over its history, split into growth, valuation change and share return, for each
 * valuation indicator (PE, PB, PS) and dividend mode (reinvested or cash). Rates are fractions ("0.25").
 */
class StockHistoryIncomeData {
    var pe_total_return_reinvest: String? = null
    var pe_total_return_cash: String? = null
    var pb_total_return_reinvest: String? = null
    var pb_total_return_cash: String? = null
    var ps_total_return_reinvest: String? = null
    var ps_total_return_cash: String? = null
    var net_profit_rise: String? = null
    var net_assets_rise: String? = null
    var operating_revenue_rise: String? = null
    var pe_rise: String? = null
    var pb_rise: String? = null
    var ps_rise: String? = null
    var share_return_reinvest: String? = null
    var share_return_cash: String? = null
}
