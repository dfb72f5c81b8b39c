package com.melritec.mdtrade.data.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The grid settings row of a grid order's detail list: its base price, and for a rise and a fall
 * the trigger step, the pullback/rebound, the price the sub-order follows and its quantity.
 */
class GridOrderDetailItem : MultiItemEntity {
    override val itemType: Int = TYPE_GRID
    var current_base_price: String? = null
    var triggerUp: String? = null
    var pullback: String? = null
    var trade_up_sell_price: String? = null
    var trigger_sell_quantity: String? = null
    var triggerDown: String? = null
    var rebound: String? = null
    var trade_down_buy_price: String? = null
    var trigger_buy_quantity: String? = null

    companion object {
        const val TYPE_GRID = 2
    }
}
