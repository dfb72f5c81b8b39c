package com.melritec.market.mvp.model.entity

/**
 * A stock's valuation (type 1 P/E, 2 P/B, 3 P/S, 5 dividend yield): each measure's current value, its history, the
 * industry's median, the stock's place among [rank_total] peers and a word on it; over the history asked for, each
 * measure's highest, lowest and median ([pe_value]...) and its mean ([avg_pe]...).
 */
class ValuationV2Entry(
    var cur_pe: String? = null,
    var cur_pb: String? = null,
    var cur_ps: String? = null,
    var cur_dvd_yld: String? = null,
    var pe_list: List<PEListModel>? = null,
    var pb_list: List<PEListModel>? = null,
    var ps_list: List<PEListModel>? = null,
    var dvd_yld_list: List<PEListModel>? = null,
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
    var index_show: Boolean = false,
    var pe_value: PValue? = null,
    var pb_value: PValue? = null,
    var ps_value: PValue? = null,
    var dvd_yld_value: PValue? = null,
    var avg_pe: String? = null,
    var avg_pb: String? = null,
    var avg_ps: String? = null,
    var avg_dvd_yld: String? = null,
    var ai_info: ValuationAiInfo? = null
)

/** A measure's highest, lowest and median value over the history asked for. */
class PValue(
    var max: String? = null,
    var min: String? = null,
    var median: String? = null
)

/**
 * A point of a measure's history at [timestamp] (seconds): the measure's value (in the field named after it) and the
 * industry's median then ([indmed]).
 */
class PEListModel(
    var timestamp: String? = null,
    var pe: String? = null,
    var pb: String? = null,
    var ps: String? = null,
    var dvd_yld: String? = null,
    var indmed: String? = null
)

/** The measure ([indicator]: pe, pb, ps, dvd_yld) and the span in years ([range]) a card opens on. */
class ValuationAiInfo(
    var indicator: String? = null,
    var range: Int? = null
)
