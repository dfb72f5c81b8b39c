package com.melritec.market.mvp.model.entity

/**
 * One setting of a technical indicator (tech_key), with its preset choices (tech_items); once picked, the chosen item
 * (itemValue, itemName) or a value of the user's own (customValue).
 */
class TechIndicator(var tech_key: String? = null, var tech_items: List<TechItem>? = null) : Cloneable {
    var itemValue: String? = null
    var itemName: String? = null
    var customValue: String? = null

    /** The value sent: the chosen item's, else the user's own. */
    fun pickedValue(): String = if (!itemValue.isNullOrEmpty()) itemValue!! else customValue.orEmpty()

    public override fun clone(): TechIndicator = super.clone() as TechIndicator
}

/** A preset choice of a technical indicator's setting. */
class TechItem(var item_value: String? = null, var item_name: String? = null)

/** A saved screener's choice for a technical indicator's setting. */
class TechItemModel(var tech_key: String? = null, var tech_item_value: String? = null)

/** One of an indicator's sub-indicators (category 3), with its range once picked. */
class SubIndicator(var id: Int = 0, var key: String? = null) : Cloneable {
    var pickedMin: String? = null
    var pickedMax: String? = null

    public override fun clone(): SubIndicator = super.clone() as SubIndicator
}
