package com.melritec.market.mvp.model.entity

import java.io.Serializable

/**
 * One breakdown of a fund's holdings (asset_type: 1 its largest stock holdings; others by country, industry...):
 * its rows, as of report_date (a time in seconds).
 */
data class AssetAllocationItem(
    var asset_type: String? = null,
    var report_date: String? = null,
    var lists: MutableList<AssetAllocationListItem> = mutableListOf(),
) : Serializable

/** A row of a breakdown: a holding's name, counter (none for one without quote) and part of the fund (position_ratio, 0.25 for 25%). */
data class AssetAllocationListItem(
    var name: String? = null,
    var counter_id: String = "",
    var position_ratio: String? = null,
) : Serializable {
    /** position_ratio as a number, set by the card that shows it. */
    @Transient
    var ratio: Double = 0.0
}
