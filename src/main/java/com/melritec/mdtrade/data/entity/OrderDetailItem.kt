package com.melritec.mdtrade.data.entity

import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of an order's detail list: the header (the order and the account it was placed from),
 * or a title with its value. contentColor 0 keeps the text colour.
 */
class OrderDetailItem(
    override val itemType: Int,
    @StringRes val titleRes: Int = 0,
    val content: String? = null,
    val contentColor: Int = 0,
) : MultiItemEntity {
    var showCopy = false
    var orderId: String? = null
    var accountChannel: String? = null
    var aaid: String? = null

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_DETAIL = 1
    }
}
