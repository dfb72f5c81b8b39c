package com.melritec.market.mvp.model

/** A market's industries by change (lists); each with the mean change of its stocks and its top stock. */
class MarketIndustryItem(val market: String? = null, val lists: List<Industry>? = null) {
    class Industry(
        val id: String? = null,
        val name: String? = null,
        val market: String? = null,
        val change_rate: Double = 0.0,
        val lead_name: String? = null,
        val lead_counter_id: String? = null
    )
}
