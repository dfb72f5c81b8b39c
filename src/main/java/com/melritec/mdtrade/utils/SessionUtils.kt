package com.melritec.mdtrade.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.melritec.common.global.entity.js.JsTradeCouponSelected
import com.melritec.core.uitls.FormatUtils
import callback.RequestCallback
import appcontext.AppContextHolder
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.global.constant.CommonConst
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.ToastUtils
import com.melritec.trade.R
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.PricePercentItem
import com.melritec.mdtrade.manager.OrderManager
import java.math.BigDecimal

/**
 * Order requests of the order page and the rules they follow.
 */
object SessionUtils {

    /** Order types priced by the market or by a trail: they are sent without a price. */
    private val UNPRICED_TYPES = setOf("MO", "AO", "MIT", "TSLPAMT", "TSLPPCT")

    /** The sessions in the order the session picker lists them (its index). */
    private val RTH_VALUES = listOf(CommonConst.RTH_ONLY, CommonConst.RTH_ANY_TIME, CommonConst.RTH_OVERNIGHT, CommonConst.RTH_EXTENDED)

    /** Session types: 1 regular hours, 2 any time, 3 overnight, 4 the options' extended session; 0 none. */
    fun getSessionType(session: String?): Int = when (session) {
        CommonConst.SESSION_RTH_ONLY -> 1
        CommonConst.SESSION_ANY_TIME -> 2
        CommonConst.SESSION_OVERNIGHT -> 3
        CommonConst.SESSION_OPTION_EXTEND -> 4
        else -> 0
    }

    /** The force_only_rth value of a session type; null for none. */
    fun getRthBySessions(sessionType: Int): String? = RTH_VALUES.getOrNull(sessionType - 1)

    fun getIndexByRth(rth: String?): Int = RTH_VALUES.indexOf(rth).coerceAtLeast(0)

    fun getRthByIndex(index: Int): String = RTH_VALUES.getOrElse(index) { CommonConst.RTH_ONLY }

    fun getRthDisplayText(rth: String?): String = AppContextHolder.getContext().getString(
        when (rth) {
            CommonConst.RTH_ANY_TIME -> R.string.trade_session_any_time
            CommonConst.RTH_OVERNIGHT -> R.string.trade_session_overnight
            CommonConst.RTH_EXTENDED -> R.string.trade_session_option_extend
            else -> R.string.trade_session_rth_only
        }
    )

    /** The validity as shown: day, until cancelled, or until the expiry date. */
    fun getTimeInForceText(timeInForce: Int, counterId: String?, expireTime: String?): String {
        val context = AppContextHolder.getContext()
        return when (timeInForce) {
            DealCalcHelper.TIME_IN_FORCE_GTC -> context.getString(R.string.trade_time_in_force_gtc)
            DealCalcHelper.TIME_IN_FORCE_GTD -> context.getString(R.string.trade_time_in_force_gtd_s, expireTime ?: "")
            else -> context.getString(R.string.trade_time_in_force_day)
        }
    }

    /** Trailing orders watch a price (the monitor price) and trail from it. */
    fun isMonitorPriceType(dealType: String?): Boolean = dealType == "TSLPAMT" || dealType == "TSLPPCT"

    /** An empty order type is a limit order, which needs a price. */
    fun isPriceRequired(dealType: String?): Boolean = !UNPRICED_TYPES.contains(dealType)

    /** [price] put on the counter's tick grid (the nearest tick). */
    fun adjustToValidPrice(bidSizes: List<BidSize>?, counterId: String?, price: Double): Double {
        val step = DealCalcHelper.getPriceStep(counterId, price, bidSizes)
        return BigDecimal.valueOf(price).divide(step, 0, java.math.RoundingMode.HALF_UP).multiply(step).toDouble()
    }

    /** Gets the rows of the order price popup. */
    fun interface PricePercentCallback {
        fun onLoaded(items: List<PricePercentItem>)
    }

    /** The prices an order may take now, highest first (limit up, ask 1, last, bid 1, limit down), each with its distance from the last price. */
    @JvmStatic
    fun loadPricePercentItems(context: Context?, dealInfo: DealInfoBean?, callback: PricePercentCallback) {
        val info = dealInfo ?: return callback.onLoaded(emptyList())
        val last = info.price?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
        val items = listOf(info.upper_limit, info.sellOnePrice, info.price, info.buyOnePrice, info.lower_limit)
            .filter { it?.toBigDecimalOrNull()?.signum() == 1 }.distinct()
            .map { PricePercentItem(it, if (last == null) 0f else (it!!.toBigDecimal().divide(last, 6, java.math.RoundingMode.HALF_UP).toFloat() - 1f)) }
        callback.onLoaded(items)
    }

    /**
     * Places the order. A type sent without a price drops the typed one, and a type that is no condition
     * order (LIT, MIT, trailing) its trigger price; the quantity sent is the whole-number or fractional
     * volume typed (trailing zeros dropped). The answer goes to
     * callback(success, order, errorMsg, errorCode); a failure is also shown as a toast, an order kept
     * is told to the order listeners (OrderManager).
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
            plainQuantity(qty, quantity), triggerPrice.takeIf { DealVisibilityUtils.isConditionOrderType(dealInfo.dealType) },
            validityType, expireDate, forceOnlyRth, exchange, source,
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

    /**
     * The order's money before it is placed: its amount and the fees the server estimated. A coupon
     * picked for the fees goes to [onCoupon] (no coupon page is offered here, so none comes back).
     */
    fun showMoneyDetail(viewModel: StockDealViewModel, fm: FragmentManager?, onCoupon: (JsTradeCouponSelected?) -> Unit) {
        fm ?: return
        val context = AppContextHolder.getContext()
        val fees = viewModel.getEstimateFeesLiveData().value
        val content = context.getString(
            R.string.trade_money_detail,
            FormatUtils.formatAmount(viewModel.getTotalPrice().value?.toPlainString()),
            FormatUtils.formatAmount(fees?.commission), FormatUtils.formatAmount(fees?.platform), FormatUtils.formatAmount(fees?.third)
        )
        CommonDialog.newInstance(context.getString(R.string.trade_money_detail_title), content, true).show(fm)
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
            OrderManager.getInstance().onOrderChanged(result) // the order lists hear of the order placed or changed
            callback(true, result, null, 0)
        }

        override fun onReqFailed(code: Int, message: String?) {
            ToastUtils.showToast(message)
            callback(false, null, message, code)
        }
    }

    /** The buy side's rows of what can be bought: (cash, financing); financing only for a margin account. */
    @JvmStatic
    fun getBuyVisibility(host: deal.DealStockInterface?): Pair<Boolean, Boolean> =
        Pair(true, !com.melritec.common.router.ServiceRouter.instance.accountService().isCashAccount())

    @JvmStatic
    fun getBuyTitles(host: deal.DealStockInterface?): Pair<String, String> {
        val context = AppContextHolder.getContext()
        return Pair(context.getString(R.string.market_currecy_can_buy), context.getString(R.string.market_can_buy_with_financing))
    }

    /** The sell side's rows: (what the account may sell, what it may sell short); short only when short selling is on. */
    @JvmStatic
    fun getSellVisibility(host: deal.DealStockInterface?): Pair<Boolean, Boolean> =
        Pair(true, com.melritec.common.router.ServiceRouter.instance.accountService().isShortSellEnabled())

    @JvmStatic
    fun getSellTitles(host: deal.DealStockInterface?): Pair<String, String> {
        val context = AppContextHolder.getContext()
        return Pair(context.getString(R.string.trade_can_sell), context.getString(R.string.trade_can_short_sell))
    }

    /** [ratio] percent of what the account can buy with cash, down to whole board lots. */
    @JvmStatic
    fun buyQtyByRatio(viewModel: StockDealViewModel?, ratio: Number): BigDecimal =
        qtyByRatio(viewModel, viewModel?.getCashBuyQty()?.value, ratio)

    /** [ratio] percent of what the account may sell, down to whole board lots. */
    @JvmStatic
    fun sellQtyByRatio(viewModel: StockDealViewModel?, ratio: Number): BigDecimal =
        qtyByRatio(viewModel, viewModel?.getSellableQty(), ratio)

    /** [ratio] percent of what the order's side can trade with cash (a buy) or may sell (a sell). */
    @JvmStatic
    fun getCurrencyQuantity(viewModel: StockDealViewModel?, ratio: Number): BigDecimal =
        if (viewModel?.getDealInfoBean()?.orderAction == 1) buyQtyByRatio(viewModel, ratio) else sellQtyByRatio(viewModel, ratio)

    /** [ratio] percent of what the account can buy with financing. */
    @JvmStatic
    fun getMaxQuantity(viewModel: StockDealViewModel?, ratio: Number): BigDecimal =
        qtyByRatio(viewModel, viewModel?.getFinancingBuyQty()?.value, ratio)

    /** [ratio] percent of what the account may sell short. */
    @JvmStatic
    fun getSellEmptyQuantity(viewModel: StockDealViewModel?, ratio: Number): BigDecimal =
        qtyByRatio(viewModel, viewModel?.getShortSellQty()?.value, ratio)

    private fun qtyByRatio(viewModel: StockDealViewModel?, max: BigDecimal?, ratio: Number): BigDecimal {
        if (viewModel == null || max == null || max.signum() <= 0) return BigDecimal.ZERO
        val lot = BigDecimal.valueOf(viewModel.getDealInfoBean().getQtyStepByOrderType())
        val part = max.multiply(BigDecimal(ratio.toString())).divide(BigDecimal(100), 8, java.math.RoundingMode.DOWN)
        return part.divide(lot, 0, java.math.RoundingMode.DOWN).multiply(lot).stripTrailingZeros().let {
            if (it.scale() < 0) it.setScale(0) else it
        }
    }

    /** What [qty] costs at [price] (an option's contracts times its unit), cut to 2 decimals; 0 without a price. */
    @JvmStatic
    fun calcAmount(bean: DealInfoBean?, qty: BigDecimal, price: String?): BigDecimal {
        val p = price?.toBigDecimalOrNull() ?: return BigDecimal.ZERO
        var amount = qty.multiply(p)
        if (bean != null && com.melritec.common.quoteCenter.QuoteUtils.isOptionCounter(bean.counterId)) {
            amount = amount.multiply(BigDecimal(bean.optionUnitNum))
        }
        return amount.setScale(2, java.math.RoundingMode.DOWN)
    }

    /** Changes only a placed order's price (the quick order rows' price steps); answers like requestPlaceOrder. */
    fun modifyOrderPrice(compose: OrderCompose, price: String, qty: String, activity: FragmentActivity, callback: (Boolean, Order?, String?, Int) -> Unit) {
        OrderApi.getInstance().replaceOrder(compose.id, price, qty, compose.currentOrder?.trigger_price)
            .bindLifecycle(activity).enqueue(answer(callback))
    }
}
