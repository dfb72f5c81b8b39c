package com.melritec.mdtrade.utils

import com.melritec.android.mdtrade.export.util.DealCalcHelper
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import callback.RequestCallback
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.common.global.entity.ButtonControl
import com.melritec.core.network.TrackLogData
import java.math.BigDecimal
import java.text.DecimalFormat
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.ToastUtils
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.manager.OrderManager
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

        /** Types the picker lists once per side (the row sets the side too): none of those offered here. */
        @JvmStatic
        fun isDirectionalDealType(dealType: String?): Boolean = false

        /** Limit- and market-if-touched orders wait for a trigger price. */
        @JvmStatic
        fun isTriggerPriceType(dealType: String?): Boolean = dealType == "LIT" || dealType == "MIT"

        /** Attached take-profit / stop-loss orders go with a plain order type on a counter that trades, not an option. */
        @JvmStatic
        fun isAdditionOrderSupported(counterId: String?, dealType: String?, orderAction: Int, operateDirection: String?, info: OrderStockInfo?): Boolean =
            AdditionOrderTypeUtils.isQuickDealSupported(dealType) && info?.isSupport_trade == true && !QuoteUtils.isOptionCounter(counterId)

        /** Orders that wait for a condition: a trigger price (LIT, MIT) or a trail (TSLPAMT, TSLPPCT). */
        @JvmStatic
        fun isConditionOrderType(dealType: String?): Boolean = isTriggerPriceType(dealType) || SessionUtils.isMonitorPriceType(dealType)

        /** The order price may follow a quote price: a priced type other than an odd lot, on a counter whose market offers it. */
        @JvmStatic
        fun isPriceTraceEnable(host: deal.DealStockInterface): Boolean {
            val dealType = host.getDealInfo().dealType
            return SessionUtils.isPriceRequired(dealType) && !"ODD".equals(dealType, true) && !DealCalcHelper.isOperationHidden(host.getCounterId())
        }

        /**
         * Order types sent with attached take-profit / stop-loss orders: the app names none (its
         * attached orders ride on DealInfoBean.additionType), so no type is.
         */
        @JvmStatic
        fun isAttachedOrderType(dealType: String): Boolean = false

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

        /** The server sends controls only for an order that still works; without them there is nothing to cancel. */
        @JvmStatic
        fun isCancelVisible(control: ButtonControl?, orderType: String?, triggered: Boolean): Boolean = control != null

        @JvmStatic
        fun isCancelEnabled(control: ButtonControl?): Boolean = control?.withdraw == true

        @JvmStatic
        fun isModifyEnabled(control: ButtonControl?, orderType: String?, triggered: Boolean): Boolean = control?.replace == true

        /**
         * Asks before cancelling the order; once the server cancelled it, the order's listeners
         * hear of it and listener.onOrderSuccess is told. A refusal is shown as a toast.
         */
        @JvmStatic
        fun showCancelOrderDialog(activity: FragmentActivity, compose: OrderCompose?, listener: OrderService.OrderControlListener?) {
            val orderId = compose?.id ?: return
            val dialog = CommonDialog.newInstance("", activity.getString(R.string.trade_order_cancel_confirm), true)
            dialog.setLeftBtn(R.string.comm_cancel) {
                dialog.dismiss()
                listener?.cancel()
            }
            dialog.setRightBtn(R.string.comm_confirm) {
                dialog.dismiss()
                OrderApi.getInstance().withdrawOrder(orderId).bindLifecycle(activity).enqueue(object : RequestCallback<Order>() {
                    override fun onReqSuccess(result: Order?) {
                        OrderManager.getInstance().onOrderChanged(result)
                        listener?.onOrderSuccess(compose)
                    }

                    override fun onReqFailed(code: Int, message: String?) {
                        ToastUtils.showToast(message)
                        listener?.onOrderFail(code, message)
                    }
                })
            }
            dialog.show(activity.supportFragmentManager)
        }

        /** Each order as the lists show it: on its own, newest first as given. */
        @JvmStatic
        fun composeOrders(orders: List<Order>?, trackLogData: TrackLogData?): MutableList<OrderCompose> =
            orders.orEmpty().map { OrderCompose(it) }.toMutableList()

        /** What today's orders filled for: the sum of filled quantity times fill price. */
        @JvmStatic
        fun calcOrderAmount(orders: List<Order>?, trackLogData: TrackLogData?): String =
            orders.orEmpty().fold(BigDecimal.ZERO) { sum, order ->
                val qty = order.executed_quantity?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                val price = order.executed_price?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                sum + qty * price
            }.toPlainString()

        /** An amount with thousands separators and two decimals ("1234.5" -> "1,234.50"). */
        @JvmStatic
        fun formatAmount(amount: String?, withSeparator: Boolean): String {
            val value = amount?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            return DecimalFormat(if (withSeparator) "#,##0.00" else "0.00").format(value)
        }

        /** Only an order still working can be changed. */
        @JvmStatic
        fun isModifyVisible(order: Order?): Boolean = isOrderOpen(order?.status)

        /** The price a type is sent with, as the order confirmation shows it: the price typed, "Market" for a type sent without one. */
        @JvmStatic
        fun formatPrice(dealType: String?, price: String?): String {
            val context = appcontext.AppContextHolder.getContext()
            if (!SessionUtils.isPriceRequired(dealType)) return context.getString(R.string.common_mo)
            return if (price.isNullOrEmpty()) context.getString(R.string.common_text_placeholder) else price
        }

        /** A trailing order's limit: the order-book level it follows when one is set, else the offset typed. */
        @JvmStatic
        fun formatPriceDiff(priceDiff: String?, depthLevel: Int?, orderAction: Int): String? =
            if (depthLevel != null && depthLevel != 0) com.melritec.android.mdtrade.export.entity.GridDealInfoBean.getTriggeringPriceTypeStr(depthLevel, null)
            else priceDiff

        /**
         * When a conditional order is sent: a touched order when the price reaches the trigger (rising
         * to it from below the last price, else falling); a trailing one when the price moves the trail
         * off its high (a sell) or low (a buy); a grid order names how often it may trigger. "" otherwise.
         */
        @JvmStatic
        fun getTriggerCondition(dealType: String?, orderAction: Int, lastDone: String?, triggerPrice: String?,
                                tailingAmount: String?, tailingPercent: String?, currency: String?, triggerCount: String?): String {
            val context = appcontext.AppContextHolder.getContext()
            if (SessionUtils.isMonitorPriceType(dealType)) {
                val trail = if (!tailingAmount.isNullOrEmpty()) "$tailingAmount ${currency.orEmpty()}".trim()
                else if (!tailingPercent.isNullOrEmpty()) "$tailingPercent%" else return ""
                return context.getString(if (orderAction == 2) R.string.trade_check_condition_fall_by else R.string.trade_check_condition_rise_by, trail)
            }
            if (dealType == "LIT" || dealType == "MIT") {
                val trigger = triggerPrice?.toBigDecimalOrNull() ?: return ""
                val last = lastDone?.toBigDecimalOrNull()
                val rising = last == null || trigger >= last
                return context.getString(if (rising) R.string.trade_check_condition_rise_to else R.string.trade_check_condition_fall_to, triggerPrice)
            }
            if (DealCalcHelper.isGridDealType(dealType) && !triggerCount.isNullOrEmpty()) {
                return context.getString(R.string.trade_check_condition_grid_count, triggerCount)
            }
            return ""
        }
    }

    /** What an order's row offers for a quick change, from the order's state. */
    object OrderConditionCalculator {
        /** A working order. */
        @JvmStatic
        fun isActiveStatus(status: String?): Boolean = isOrderOpen(status)

        /** Price steps and the keyboard: a working order of a type sent with a price. */
        @JvmStatic
        fun canShowQuickModify(order: OrderCompose): Boolean =
            isActiveStatus(order.status) && SessionUtils.isPriceRequired(order.currentOrder?.order_type)

        /** The order's controls allow a change. */
        @JvmStatic
        fun canModifyOrder(order: OrderCompose): Boolean {
            val current = order.currentOrder ?: return false
            return isModifyEnabled(current.button_control, current.order_type, current.isTriggered)
        }

        /** The price a row shows without price steps: the order's price, "Market" for a market type, else "--". */
        @JvmStatic
        fun getPriceText(context: Context, order: OrderCompose): String {
            val type = order.currentOrder?.order_type
            val price = order.price?.toBigDecimalOrNull()
            return when {
                price != null -> price.stripTrailingZeros().toPlainString()
                !SessionUtils.isPriceRequired(type) && !SessionUtils.isMonitorPriceType(type) -> context.getString(R.string.common_mo)
                else -> context.getString(R.string.common_text_placeholder)
            }
        }
    }
}
