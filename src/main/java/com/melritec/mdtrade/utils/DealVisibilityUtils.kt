package com.melritec.mdtrade.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.trade.R

/**
 * What the order pages show of an order's state: its status text and colour, and which actions
 * it still allows.
 */
class DealVisibilityUtils {
    companion object {
        /** Statuses of an order still working at the exchange. */
        private val OPEN_STATUSES = setOf("New", "PartialFilled", "NotActivate")

        @JvmStatic
        fun isOrderOpen(status: String?): Boolean = OPEN_STATUSES.contains(status)

        @JvmStatic
        fun getOrderStatusStr(context: Context, status: String?): String = when (status) {
            "New" -> context.getString(R.string.trade_order_status_new)
            "PartialFilled" -> context.getString(R.string.trade_order_status_partial_filled)
            "Filled" -> context.getString(R.string.trade_order_status_filled)
            "Canceled" -> context.getString(R.string.trade_order_status_canceled)
            "Rejected" -> context.getString(R.string.trade_order_status_rejected)
            "NotActivate" -> context.getString(R.string.trade_order_status_not_activate)
            else -> status ?: context.getString(R.string.common_text_placeholder)
        }

        @JvmStatic
        fun getOrderStatusColor(context: Context, status: String?): Int = ContextCompat.getColor(
            context,
            when {
                isOrderOpen(status) -> R.color.trade_order_status_open
                status == "Filled" -> R.color.trade_order_status_filled
                status == "Rejected" -> R.color.trade_order_status_rejected
                else -> R.color.trade_order_status_closed
            },
        )

        /** 0: the order is still working; 1: it is over (the stock is shown dimmed). */
        @JvmStatic
        fun getStockDisplayState(status: String?): Int = if (isOrderOpen(status)) 0 else 1

        /** Only an order still working can be changed. */
        @JvmStatic
        fun isModifyVisible(order: Order?): Boolean = isOrderOpen(order?.status)
    }
}
