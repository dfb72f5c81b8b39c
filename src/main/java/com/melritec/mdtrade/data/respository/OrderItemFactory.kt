/*
 * Turns an Order into rows for a multi-type list adapter: one header row that carries the order
 * id, then detail rows that each pair a title resource with a text value and an optional colour.
 * buildItems fixes the row order and sends each plain value through one empty-to-placeholder rule.
 * The rows here are built only through the two create methods, so each item type is paired with
 * the fields its row reads.
 */
package com.melritec.mdtrade.data.respository

import android.content.Context
import android.text.TextUtils
import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.mdtrade.data.entity.OrderDetailItem
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.trade.R

/**
 * Builds the rows of an order's detail list. Without an order every value shows the placeholder,
 * so the page has its rows before the first answer.
 */
object OrderItemFactory {

    /**
     * The header keeps its data in mutable fields set after construction, because the constructor
     * takes only the detail-row values.
     */
    fun createHeaderItem(orderId: String?, accountChannel: String?, aaid: String?): OrderDetailItem =
        OrderDetailItem(OrderDetailItem.TYPE_HEADER).apply {
            this.orderId = orderId
            this.accountChannel = accountChannel
            this.aaid = aaid
        }

    /**
     * contentColor comes before content and defaults to 0, so callers that keep the default colour
     * must pass content by name.
     */
    fun createDetailItem(@StringRes titleRes: Int, contentColor: Int = 0, content: String?): OrderDetailItem =
        OrderDetailItem(OrderDetailItem.TYPE_DETAIL, titleRes, content, contentColor)

    fun buildItems(context: Context, order: Order?, isAttached: Boolean): MutableList<MultiItemEntity> {
        val placeholder = context.getString(R.string.common_text_placeholder)
        // TextUtils.isEmpty treats null and zero-length text alike, so both a missing order and an
        // empty field fall back to the placeholder.
        fun value(text: String?) = if (TextUtils.isEmpty(text)) placeholder else text
        // Action 1 is buy and 2 is sell; any other action, or no order, leaves side null, and
        // value() turns that into the placeholder.
        val side = when (order?.action) {
            1 -> context.getString(R.string.trade_order_buy)
            2 -> context.getString(R.string.trade_order_sell)
            else -> null
        }
        val items = mutableListOf<MultiItemEntity>()
        items.add(createHeaderItem(order?.id, null, null))
        // The copy button shows only when an order was given.
        items.add(createDetailItem(R.string.wealth_order_no, content = value(order?.id)).apply { showCopy = order != null })
        // Status skips value(): with an order, both its text and its colour come from mapping
        // order.status, and without one the text is the placeholder while the colour lookup
        // receives null.
        items.add(
            createDetailItem(
                R.string.wealth_order_detail_title_status,
                DealVisibilityUtils.getOrderStatusColor(context, order?.status),
                if (order == null) placeholder else DealVisibilityUtils.getOrderStatusStr(context, order.status),
            ),
        )
        items.add(createDetailItem(R.string.trade_order_side, content = value(side)))
        items.add(createDetailItem(R.string.trade_order_type, content = value(order?.order_type)))
        items.add(createDetailItem(R.string.trade_order_price, content = value(order?.price)))
        items.add(createDetailItem(R.string.trade_order_quantity, content = value(order?.quantity)))
        items.add(createDetailItem(R.string.trade_order_filled, content = value(order?.executed_quantity)))
        items.add(createDetailItem(R.string.trade_order_filled_price, content = value(order?.executed_price)))
        items.add(createDetailItem(R.string.trade_create_time, content = value(order?.created_at)))
        return items
    }
}
