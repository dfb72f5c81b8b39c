package com.melritec.common.global.entity

/**
 * One function of the detail page's operation panel: its type ("DCA"...), icon and name
 * resources; a placeholder fills an empty cell and shows nothing.
 */
data class StockDetailOperationItemBean(
    var type: String? = null,
    var iconRes: Int = 0,
    var textRes: Int = 0,
    var isPlaceholder: Boolean = false,
)
