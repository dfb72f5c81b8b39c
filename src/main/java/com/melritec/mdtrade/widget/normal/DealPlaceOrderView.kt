/*
 * Hosts the trading panel's place-order button and preview link, and keeps the button's label,
 * colors and preview visibility in step with the current deal state. State is read through
 * iDealStockInterface and its deal view model. Callbacks for preview, tracking, input checks and
 * success go to mWatcher. refreshPlaceOrderBtn runs on attach, in initViews, on direction, account
 * or deal-type changes, and on each emission of the view model's place-order refresh LiveData. A
 * throttled click passes through canSubmitOrder and then calls either submitModifyOrder or
 * placeOrder, whose request callbacks close the page or show a notice.
 */
package com.melritec.mdtrade.widget.normal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.jakewharton.rxbinding4.view.clicks
import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.android.mdtrade.export.util.TrackerHelper
import com.melritec.android.mdtrade.export.viewmodel.ModifyOrderViewModel
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.NotifyDialogConfig
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.utils.OrderActionUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.mdtrade.utils.TradeStockRecorder
import com.melritec.trade.R
import dealtype.DealTypeChecker
import global.longbridge.libpierui.button.RoundButton
import ui.ViewHelper
import java.util.concurrent.TimeUnit

/**
 * The class is open so subclasses can supply their own layout through getLayoutResId, as long as
 * that layout still provides tv_preview and btn_place_order.
 */
open class DealPlaceOrderView(context: Context, attrs: AttributeSet?) : DealStockBaseView(context, attrs) {

    /**
     * This service is used only to show the notify dialog after an order is placed successfully.
     */
    val mAccountService: AccountService = ServiceRouter.accountService()
    private val tvPreview: TextView by bindView(R.id.tv_preview)
    private val btnPlaceOrder: RoundButton by bindView(R.id.btn_place_order)

    init {
        // This runs before any subclass initializer, so an override of getLayoutResId must not
        // read fields of the subclass.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true)
    }

    open fun getLayoutResId(): Int = R.layout.market_deal_place_order


    /**
     * Refreshing on attach makes the button reflect any deal state that was set before the view
     * joined the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshPlaceOrderBtn()
    }

    @SuppressLint("CheckResult")
    override fun initViews() {
        ViewHelper.applyClickEffect(btnPlaceOrder)
        refreshPlaceOrderBtn()
        // throttleFirst keeps the first tap and drops further taps within one second, so a double
        // tap opens the money detail only once.
        tvPreview.clicks().throttleFirst(1L, TimeUnit.SECONDS).subscribe {
            mWatcher?.showMoneyDetail()
        }
        // The two-second throttle guards against double submission. The stock is recorded on every
        // accepted tap, even when the input is invalid.
        btnPlaceOrder.clicks().throttleFirst(2L, TimeUnit.SECONDS).subscribe {
            TradeStockRecorder.record(iDealStockInterface.getOrderStockInfo())
            // When the check fails, the watcher is asked to point out the offending input instead
            // of sending anything.
            if (canSubmitOrder()) {
                // Modify mode skips both sendTracker and the buy/sell event, which are sent only
                // for new orders.
                if (iDealStockInterface.isModifyMode()) {
                    submitModifyOrder()
                } else {
                    sendTracker()
                    placeOrder()
                    mWatcher?.let {
                        // An orderAction of 1 uses the buy label; every other value, including
                        // null, uses the sell label.
                        it.trackEvent(if (iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.orderAction == 1) "买入下单" else "卖出下单")
                    }
                }
            } else {
                mWatcher?.checkInputViewAction()
            }
        }
    }

    override fun refreshPlaceOrderBtn() {
        // This returns early when the interface has not been provided yet, for example on an
        // attach that happens before setup.
        if (iDealStockInterface == null) {
            return
        }
        updatePlaceOrderBtnStyle()
        // The button is always enabled. An invalid order is signaled only by the colors from
        // updatePlaceOrderBtnStyle, so taps still reach checkInputViewAction.
        btnPlaceOrder.isEnabled = true
        val dealInfo = iDealStockInterface.getDealInfo()
        // Deal types that hide the preview return right after hiding it; every other type shows it
        // again.
        if (DealTypeChecker.isPreviewHidden(dealInfo.dealType)) {
            tvPreview.visibility = View.GONE
            return
        }
        tvPreview.visibility = View.VISIBLE
    }

    /**
     * This is left empty because preview taps are sent to mWatcher in initViews.
     */
    override fun showMoneyDetail() {}

    override fun switchDealDirection(changeByOrderType: Boolean) {
        refreshPlaceOrderBtn()
    }

    override fun switchCapitalAccount(account: CapitalAccountItem?) {
        refreshPlaceOrderBtn()
    }


    override fun onDealTypeChange(isChangeByManual: Boolean) {
        refreshPlaceOrderBtn()
    }

    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // The observer is tied to lifecycleOwner, so refreshes stop once that owner is destroyed.
        stockDealViewModel?.getPlaceOrderRefreshLiveData()?.observe(lifecycleOwner) {
            refreshPlaceOrderBtn()
        }
    }

    private fun sendTracker() {
        // This adds a click step under the current trace id.
        TrackerHelper.addStep(TrackerHelper.getTraceId(), "点击下单")
    }

    /**
     * 更新下单按钮UI样式
     */
    private fun updatePlaceOrderBtnStyle() {
        // Without a deal info bean, the method returns and the button keeps its previous text and
        // colors.
        val orderTransaction = iDealStockInterface.getDealViewModel()?.getDealInfoBean() ?: return
        if (iDealStockInterface.isModifyMode()) {
            btnPlaceOrder.text = context.getString(R.string.market_confirm_modify)
        } else {
            btnPlaceOrder.text = OrderActionUtils.getActionText(orderTransaction.orderAction)
        }
        // The result is computed once and reused for both the background and the text color, so
        // the button looks dimmed whenever submission would be refused.
        val canSubmitOrder = canSubmitOrder()
        btnPlaceOrder.apply {
            // Only actions 1 (buy) and 2 (sell) get colors; any other value leaves the colors as
            // they were.
            when (orderTransaction.orderAction) {
                1 -> {
                    setBgColor(IncomeTagUtils.getBuyBgColor(canSubmitOrder))
                    setTextColorResId(IncomeTagUtils.getBuyTextColorRes(canSubmitOrder))
                }
                2 -> {
                    setBgColor(IncomeTagUtils.getSellBgColor(canSubmitOrder))
                    setTextColorResId(IncomeTagUtils.getSellTextColorRes(canSubmitOrder))
                }
            }
        }
    }

    /**
     * 当前输入是否满足下单条件
     */
    private fun canSubmitOrder(): Boolean {
        // The checks run in order and the first one that fails returns false. A missing view model
        // or stock info makes the comparison with true fail, so it is rejected.
        if (iDealStockInterface.getDealViewModel()?.getOrderStockInfoLiveData()?.value?.isSupport_trade() != true) {
            return false
        }
        // A null or unparsable volume counts as 0.0. For example, "0" is rejected and "100"
        // passes.
        if ((iDealStockInterface.getDealViewModel()?.getTransactionVolume()?.toSafeDouble() ?: 0.0) <= 0.0) {
            return false
        }
        // In amount-input mode, the submitted price must be set, or the order is refused.
        if (isInputAmount() && TextUtils.isEmpty(iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.submitted_price)) {
            return false
        }
        // Trigger-price deal types need a positive trigger price; a null value counts as 0.0 and
        // fails.
        if (DealVisibilityUtils.isTriggerPriceType(iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.dealType)) {
            val triggerPrice = iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.triggerPrice?.toSafeDouble() ?: 0.0
            if (triggerPrice <= 0.0) {
                return false
            }
        }

        // A null dealType is passed on as an empty string.
        if (DealVisibilityUtils.isAttachedOrderType(iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.dealType ?: "")) {
            if (iDealStockInterface.isAttachedPriceInvalid()) return false
        }
        if (iDealStockInterface.hasInputError()) {
            return false
        }
        // Deal types that need a price must have a transaction price greater than zero.
        if (SessionUtils.isPriceRequired(iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.dealType)) {
            if ((iDealStockInterface.getDealViewModel()?.getTransactionPrice()?.toSafeDouble() ?: 0.00) <= 0) {
                return false
            }
        }
        return true
    }

    private fun submitModifyOrder() {
        if (iDealStockInterface == null) {
            return
        }
        // This cast throws a ClassCastException unless the view model in modify mode is a
        // ModifyOrderViewModel.
        val dealTransaction = iDealStockInterface.getDealViewModel() as ModifyOrderViewModel
        val orderBaseQuote = dealTransaction.getQuoteDetailLiveData().value
        val trade_sub_status = orderBaseQuote?.getTrade_sub_status()
        val trade_status_trade = orderBaseQuote?.getTrade_status_trade()
        // Logs the two trading statuses taken from the quote before sending the modify request.
        LogUtils.d("QuickDealView", "trade_sub_status6:" + trade_sub_status + " trade_status_trade:" + trade_status_trade)
        // getOrderCompose() and the input-quantity value are forced non-null here, and context
        // must be a FragmentActivity. The callback ignores its results and finishes the activity.
        SessionUtils.requestModifyOrder(
            dealTransaction.getOrderCompose()!!,
            dealTransaction.getTransactionPrice() ?: "",
            dealTransaction.getTransactionVolume() ?: "",
            dealTransaction.getDealInfoBean().triggerPrice,
            iDealStockInterface.getTailingAmount(),
            iDealStockInterface.getTailingPercent(),
            iDealStockInterface.getLimitOffset(),
            dealTransaction.getReferencePriceLiveData().value,
            dealTransaction.getValidityDateLiveData().value,
            dealTransaction.getInputQtyLiveData().value!!.toDouble(),
            dealTransaction.getDealInfoBean().orderAction,
            iDealStockInterface.getForceOnlyRth(),
            dealTransaction.getDealInfoBean(),
            dealTransaction.getOrderStockInfoLiveData().value,
            orderBaseQuote?.getTrade_status(),
            orderBaseQuote?.getTrade_status_trade(),
            orderBaseQuote?.getSub_status(),
            orderBaseQuote?.getTrade_sub_status(),
            orderBaseQuote?.getLatency(),
            iDealStockInterface.getQuantityInputType(),
            iDealStockInterface.getValidityType(),
            iDealStockInterface.getExpireDate(),
            iDealStockInterface.getProfitTakerSubmitPrice(),
            iDealStockInterface.getStopLossSubmitPrice(),
            iDealStockInterface.getActivateOrderType(),
            iDealStockInterface.getActivateRth(),
            context as FragmentActivity,
            dealTransaction.getEstimateFeesLiveData().value?.getCommission(),
            dealTransaction.getEstimateFeesLiveData().value?.getPlatform(),
            dealTransaction.getEstimateFeesLiveData().value?.getThird()
        ) { _, _, _, _ ->
            (context as Activity).finish()
        }
        // This runs as soon as requestModifyOrder returns, whatever the callback later reports.
        LbTrackerManager.track("70022", 3)
    }

    /**
     * 我要下单
     */
    private fun placeOrder() {
        if (iDealStockInterface == null) {
            return
        }
        // With no view model, nothing is tracked or sent.
        val dealTransaction = iDealStockInterface.getDealViewModel() ?: return
        // This tracks the order attempt before the request is made, with parameters built from the
        // current deal state.
        PageViewTracker.trackEvent(
            "stock_wtjy",
            SessionUtils.buildTrackParams(iDealStockInterface.getDealInfo(), iDealStockInterface.getDealViewModel(), iDealStockInterface.getOrderStockInfo())
        )
        val orderBaseQuote = dealTransaction.getQuoteDetailLiveData().value
        val trade_sub_status = orderBaseQuote?.getTrade_sub_status()
        val trade_status_trade = orderBaseQuote?.getTrade_status_trade()
        LogUtils.d("QuickDealView", "trade_sub_status7:" + trade_sub_status + " trade_status_trade:" + trade_status_trade)
        // Embedded panels send an empty source; the full deal page sends the DEAL_PAGE source.
        val kse = if (iDealStockInterface.isEmbeddedPanel()) "" else CommonConst.OrderSource.DEAL_PAGE
        SessionUtils.requestPlaceOrder(
            orderBaseQuote?.getExchange(),
            dealTransaction.getTransactionPrice() ?: "",
            "${dealTransaction.getTransactionVolume()}",
            dealTransaction.getDealInfoBean().triggerPrice,
            iDealStockInterface.getTailingAmount(),
            iDealStockInterface.getTailingPercent(),
            iDealStockInterface.getLimitOffset(),
            dealTransaction.getReferencePriceLiveData().value,
            dealTransaction.getValidityDateLiveData().value,
            dealTransaction.getInputQtyLiveData().value!!.toDouble(),
            dealTransaction.getDealInfoBean().orderAction,
            iDealStockInterface.getForceOnlyRth(),
            dealTransaction.getDealInfoBean(),
            dealTransaction.getOrderStockInfoLiveData().value,
            orderBaseQuote?.getTrade_status(),
            orderBaseQuote?.getTrade_status_trade(),
            orderBaseQuote?.getSub_status(),
            orderBaseQuote?.getTrade_sub_status(),
            orderBaseQuote?.getLatency(),
            iDealStockInterface.getQuantityInputType(),
            iDealStockInterface.getValidityType(),
            iDealStockInterface.getExpireDate(),
            iDealStockInterface.getProfitTakerSubmitPrice(),
            iDealStockInterface.getStopLossSubmitPrice(),
            iDealStockInterface.getActivateOrderType(),
            iDealStockInterface.getActivateRth(),
            context as FragmentActivity,
            isInputAmount(),
            dealTransaction.getEstimateFeesLiveData().value?.getCommission(),
            dealTransaction.getEstimateFeesLiveData().value?.getPlatform(),
            dealTransaction.getEstimateFeesLiveData().value?.getThird(),
            kse,
        ) { success, order, errorMsg, errorCode ->
            val extendParamsMap = SessionUtils.buildTrackParams(iDealStockInterface.getDealInfo(), iDealStockInterface.getDealViewModel(), iDealStockInterface.getOrderStockInfo())!!
            // The tracking parameters are rebuilt from the state at callback time and forced
            // non-null before being changed below.
            if (success) {
                mWatcher?.onPlaceOrderSuccess()
                extendParamsMap["is_success"] = "true"
                // A success with no order object records an empty order id.
                extendParamsMap["order_id"] = order?.id ?: ""
                PageViewTracker.trackEvent("stock_wtjyjg", extendParamsMap)
                // 下单成功 300ms 后触发 下单成功弹窗
                val notifyMsgList = ArrayList<String>()
                // The dialog message is the first-time template filled with the open-buy text,
                // which is also the list's only entry.
                val showMsg = context.getString(R.string.account_notify_first_time_get, context.getString(R.string.account_notify_open_buy))
                notifyMsgList.add(context.getString(R.string.account_notify_open_buy))
                // The notify dialog is posted to the main thread after a 300 ms delay.
                ThreadUtils.main.postDelayed({
                    mAccountService.showNotifyDialog(NotifyDialogConfig(true, 6, "", "", showMsg, notifyMsgList, "", null, null))
                }, 300L)
                // Only the full deal page closes itself after success; an embedded panel stays on
                // screen.
                if (!iDealStockInterface.isEmbeddedPanel()) {
                    (context as? Activity)?.onBackPressed()
                }
            } else {
                // On failure, errorMsg is recorded under commission_result, and errorCode is not
                // used.
                extendParamsMap["is_success"] = "false"
                extendParamsMap["commission_result"] = errorMsg ?: ""
                PageViewTracker.trackEvent("stock_wtjyjg", extendParamsMap)
            }
        }
    }

}
