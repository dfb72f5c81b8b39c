package com.melritec.market.mvp.model.entity

/** A market's hot concepts; each is a stock category (its id) with the mean change of its stocks and its top stock. */
class HotConceptList(val concepts: List<HotConcept>? = null) {
    class HotConcept(val id: Int = 0, val name: String? = null, val change_rate: Double = 0.0, val lead_name: String? = null)
}
