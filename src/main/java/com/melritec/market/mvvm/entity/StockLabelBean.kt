package com.melritec.market.mvvm.entity

/**
 * A label of a stock's summary: what it points at ([target_type], [target_id]: a concept's id for a concept label)
 * and its [name]; a concept label gets its concept's change [chg] and counter id once the concept tags arrive.
 */
data class StockLabelBean(
    val target_type: String? = null,
    val target_id: String? = null,
    val name: String? = null,
    var chg: Double = 0.0,
    var counter_id: String? = null
)

/** A stock's summary: its items, each with its labels. */
data class StockSummaryInfo(val items: List<Item>? = null) {
    data class Item(val labels: List<StockLabelBean>? = null)
}

/** The concepts a stock belongs to, each tag with its concept's counter id and today's change. */
data class StockConceptTagData(val concept: Concept = Concept()) {
    data class Concept(val tags: List<Tag>? = null)

    data class Tag(val id: String? = null, val chg: String? = null, val counter_id: String? = null)
}
