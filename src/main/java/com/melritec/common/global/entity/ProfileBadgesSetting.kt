package com.melritec.common.global.entity

/**
 * What a member's badges show to others (1 on, 2 off): the content, orders, stocks, stock rates,
 * asset and investment rates, the stock badges worn on posts and their rates, stock amounts.
 */
data class ProfileBadgesSetting(
    val show_content: Int? = null,
    val show_order: Int? = null,
    val show_stock: Int? = null,
    val show_stock_rate: Int? = null,
    val show_assets_rate: Int? = null,
    val show_invest_rate: Int? = null,
    val dynamic_wear_stock: Int? = null,
    val dynamic_wear_stock_rate: Int? = null,
    val show_stock_amount: Int? = null
)
