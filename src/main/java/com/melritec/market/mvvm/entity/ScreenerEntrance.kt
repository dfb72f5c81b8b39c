package com.melritec.market.mvvm.entity

/** A way into the simple stock picker shown at a place of the stock page (location): its title and the theme it opens. */
data class ScreenerEntrance(
    val location: String? = null,
    val theme_id: String? = null,
    val entrance_title: String? = null
)

/** The server's entrances for the locations asked for. */
data class ScreenerEntrances(val lists: List<ScreenerEntrance>? = null)
