package com.melritec.market.mvvm.entity

/** A stock's (or fund's) investment style: its size and style texts, their description the style-grid cell (1..9) and when it was rated. */
data class StockStyleTextData(
    val scale_txt_name: String? = null,
    val scale_txt_value: String? = null,
    val style_txt_name: String? = null,
    val style_txt_value: String? = null,
    val scale_description: String? = null,
    val invest_style_description: String? = null,
    val invest_style_grid: Int = 0,
    /** When the style was worked out (seconds; 0 unknown). */
    val update_time: Long = 0,
    /** A fund's: its assets and rating (stars). */
    val fund_asset: String? = null,
    val rating: Float = 0f
)
