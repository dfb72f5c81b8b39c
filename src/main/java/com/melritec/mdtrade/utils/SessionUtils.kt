package com.melritec.mdtrade.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import callback.RequestCallback
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.ToastUtils
import com.melritec.trade.R
import com.melritec.mdtrade.data.api.OrderApi
import java.math.BigDecimal

/**
 * Order requests of the order page and the rules they follow.
 */
object SessionUtils {

    /** Order types priced by the market or by a trail: they are sent without a price. */
    private val UNPRICED_TYPES = setOf("MO", "AO", "MIT", "TSLPAMT", "TSLPPCT")

    /** An empty order type is a limit order, which needs a price. */
    fun isPriceRequired(dealType: String?): Boolean = !UNPRICED_TYPES.contains(dealType)

    /**
     * Places the order. A type sent without a price drops the typed one; the quantity sent is the
     * whole-number or fractional volume typed (trailing zeros dropped). The answer goes to
     * callback(success, order, errorMsg, errorCode); a failure is also shown as a toast.
     */
    fun requestPlaceOrder(
        exchange: String?, price: String, qty: String, triggerPrice: String?,
        tailingAmount: String?, tailingPercent: String?, limitOffset: String?,
        referencePrice: String?, validityDate: String?, quantity: Double, orderAction: Int,
        forceOnlyRth: String?, dealInfo: DealInfoBean, orderStockInfo: OrderStockInfo?,
        tradeStatus: Int?, tradeStatusTrade: Int?, subStatus: Int?, tradeSubStatus: Int?,
        latency: Boolean?, quantityInputType: String?, validityType: String?, expireDate: String?,
        profitTakerSubmitPrice: String?, stopLossSubmitPrice: String?, activateOrderType: String?,
        activateRth: String?, activity: FragmentActivity, isInputAmount: Boolean,
        commission: String?, platform: String?, third: String?, source: String,
        callback: (Boolean, Order?, String?, Int) -> Unit,
    ) {
        val sentPrice = if (isPriceRequired(dealInfo.dealType)) price else null
        OrderApi.getInstance().submitOrder(
            dealInfo.counterId, orderAction, dealInfo.dealType ?: "LO", sentPrice,
            plainQuantity(qty, quantity), triggerPrice, validityType, expireDate, forceOnlyRth,
            exchange, source,
        ).bindLifecycle(activity).enqueue(answer(callback))
    }

    /** Changes a placed order's price, quantity and trigger price; answers like requestPlaceOrder. */
    fun requestModifyOrder(
        compose: OrderCompose, price: String, qty: String, triggerPrice: String?,
        tailingAmount: String?, tailingPercent: String?, limitOffset: String?,
        referencePrice: String?, validityDate: String?, quantity: Double, orderAction: Int,
        forceOnlyRth: String?, dealInfo: DealInfoBean, orderStockInfo: OrderStockInfo?,
        tradeStatus: Int?, tradeStatusTrade: Int?, subStatus: Int?, tradeSubStatus: Int?,
        latency: Boolean?, quantityInputType: String?, validityType: String?, expireDate: String?,
        profitTakerSubmitPrice: String?, stopLossSubmitPrice: String?, activateOrderType: String?,
        activateRth: String?, activity: FragmentActivity,
        commission: String?, platform: String?, third: String?,
        callback: (Boolean, Order?, String?, Int) -> Unit,
    ) {
        val sentPrice = if (isPriceRequired(dealInfo.dealType)) price else null
        OrderApi.getInstance().replaceOrder(compose.id, sentPrice, plainQuantity(qty, quantity), triggerPrice)
            .bindLifecycle(activity).enqueue(answer(callback))
    }

    /** Asks before leaving the order page; confirming closes it. */
    fun showLeaveDialog(context: Context) {
        val activity = context as? FragmentActivity ?: return
        val dialog = CommonDialog.newInstance("", activity.getString(R.string.trade_leave_confirm), true)
        dialog.setLeftBtn(R.string.comm_cancel) { dialog.dismiss() }
        dialog.setRightBtn(R.string.comm_confirm) {
            dialog.dismiss()
            activity.finish()
        }
        dialog.show(activity.supportFragmentManager)
    }

    /** What the order page reports of an order: its counter, side, type, price and quantity. */
    fun buildTrackParams(dealInfo: DealInfoBean?, viewModel: StockDealViewModel?, orderStockInfo: OrderStockInfo?): MutableMap<String, String>? =
        mutableMapOf(
            "counter_id" to (dealInfo?.counterId ?: ""),
            "direction" to "${dealInfo?.orderAction ?: ""}",
            "order_type" to (dealInfo?.dealType ?: ""),
            "price" to (viewModel?.getTransactionPrice() ?: ""),
            "quantity" to (viewModel?.getTransactionVolume() ?: ""),
        )

    private fun plainQuantity(qty: String, quantity: Double): String =
        if (qty.isNotBlank()) qty else BigDecimal.valueOf(quantity).stripTrailingZeros().toPlainString()

    private fun answer(callback: (Boolean, Order?, String?, Int) -> Unit) = object : RequestCallback<Order>() {
        override fun onReqSuccess(result: Order?) {
            callback(true, result, null, 0)
        }

        override fun onReqFailed(code: Int, message: String?) {
            ToastUtils.showToast(message)
            callback(false, null, message, code)
        }
    }
}
