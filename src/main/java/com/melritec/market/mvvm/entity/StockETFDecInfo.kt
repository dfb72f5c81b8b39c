package com.melritec.market.mvvm.entity

/** An ETF's description card: its name, benchmark, kind, fees, dividend policy, net asset value, shares, listing and issuer. */
class StockETFDecInfo(
    val etf_name: String? = null,
    val benchmark: String? = null,
    val is_index_fund: Boolean = false,
    val etf_type: String? = null,
    val expense_ratio: String? = null,
    val mgmt_fee: String? = null,
    val dividend_policy: String? = null,
    val nav: String? = null,
    val currency: String? = null,
    val nav_date: String? = null,
    val shares: String? = null,
    val shares_date: String? = null,
    val listing_date: String? = null,
    val issuer: String? = null,
    val custodian: String? = null,
    val description: String? = null
)
