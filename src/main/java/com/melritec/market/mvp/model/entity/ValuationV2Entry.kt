package com.melritec.market.mvp.model.entity

/**
 * A stock's valuation (type 1 P/E, 2 P/B, 3 P/S, 5 dividend yield): each measure's current value, its history, the
 * industry's median, the stock's place among [rank_total] peers and a word on it.
 */
class ValuationV2Entry(
    var cur_pe: String? = null,
    var cur_pb: String? = null,
    var cur_ps: String? = null,
    var cur_dvd_yld: String? = null,
    var pe_list: List<PValue>? = null,
    var pb_list: List<PValue>? = null,
    var ps_list: List<PValue>? = null,
    var dvd_yld_list: List<PValue>? = null,
    var pe_indmed: String? = null,
    var pb_indmed: String? = null,
    var ps_indmed: String? = null,
    var dvd_indmed: String? = null,
    var pe_rank: String? = null,
    var pb_rank: String? = null,
    var ps_rank: String? = null,
    var dvd_yld_rank: String? = null,
    var rank_total: String? = null,
    var pe_tips: String? = null,
    var pb_tips: String? = null,
    var ps_tips: String? = null,
    var dvd_yld_tips: String? = null,
    var kline_type: String? = null,
    var updated_at: String? = null,
    var index_show: Boolean = false
)

/** A measure's value at a date (seconds). */
class PValue(
    var timestamp: String? = null,
    var value: String? = null
)
