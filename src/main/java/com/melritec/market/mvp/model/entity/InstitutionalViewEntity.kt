package com.melritec.market.mvp.model.entity

/** A stock's institutional view: the analysts' ratings by month ([elist]) and the price beside their targets ([tlist]). */
class InstitutionalViewEntity(
    var elist: List<InstitutionalViewE>? = null,
    var tlist: List<InstitutionalViewT>? = null
)

/** One month's count of analysts' ratings, from buy to sell. */
class InstitutionalViewE(
    var date: String? = null,
    var buy: Int = 0,
    var over: Int = 0,
    var hold: Int = 0,
    var under: Int = 0,
    var sell: Int = 0
)

/** One month's closing price beside the analysts' highest and lowest target prices. */
class InstitutionalViewT(
    var date: String? = null,
    var close: String? = null,
    var high_price: String? = null,
    var low_price: String? = null
)
