package com.melritec.market.mvp.model.entity

/**
 * A screener indicator (key, name, unit) with the range the server suggests (min, max); once picked, the range the user
 * keeps stocks in (pickedMin, pickedMax; an empty bound is open).
 */
open class FilterIndicator(
    var id: Int = 0,
    var key: String? = null,
    var name: String? = null,
    var unit: String? = null,
    var min: String? = null,
    var max: String? = null
) {
    /** 2: a technical indicator picked by its settings (tech_indicators), 3: one picked by its sub-indicators; else by a range. */
    var category = 0
    var tech_indicators: List<TechIndicator>? = null
    var sub_indicators: List<SubIndicator>? = null
    var picked = false
    var pickedMin: String? = null
    var pickedMax: String? = null
    var pickedDate: String? = null
    var pickedTechIndicator: MutableList<TechIndicator>? = null
    var pickedSubIndicator: MutableList<SubIndicator>? = null

    fun addPickedTechIndicator(item: TechIndicator) {
        pickedTechIndicator = (pickedTechIndicator ?: ArrayList()).apply { add(item) }
    }

    fun addPickedSubIndicator(item: SubIndicator) {
        pickedSubIndicator = (pickedSubIndicator ?: ArrayList()).apply { add(item) }
    }

    /** The picked range as the chips and the request show it: "≥ 4", "≤ 15", "0 - 15". */
    fun rangeText(): String {
        val low = pickedMin.orEmpty()
        val high = pickedMax.orEmpty()
        return when {
            low.isNotEmpty() && high.isNotEmpty() -> "$low - $high"
            low.isNotEmpty() -> "≥ $low"
            high.isNotEmpty() -> "≤ $high"
            else -> ""
        }
    }
}
