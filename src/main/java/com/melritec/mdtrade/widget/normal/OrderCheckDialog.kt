/*
 * Shows a confirmation dialog that summarises a stock or option order before it is submitted. It
 * reads every order field from its argument bundle into private fields and fills a fixed set of
 * labelled rows from them. It also reads extra state from the activity-scoped StockDealViewModel,
 * the current capital account and the account service. Confirming reports back through
 * OrderSubmitListener and sends a tracking event, and a sell that exceeds the sellable position
 * first asks for a second confirmation. The order of calls in onActivityCreated matters: arguments
 * and accountService must be set before any bind method reads them.
 */
package com.melritec.mdtrade.widget.normal

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import appcontext.AppContextHolder
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.manager.AppContext
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.OrderNextDay
import com.melritec.mdtrade.dialogs.BaseAppCompatDialog
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.utils.InputEmptyUtils
import com.melritec.mdtrade.utils.OddQtyChecker
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.mdtrade.widget.order.OptionLegTopInfoView
import com.melritec.trade.R
import dealtype.DealTypeChecker
import global.longbridge.libpierui.button.RoundButton
import guide.NightGuideManager
import java.math.BigDecimal
import kotlin.jvm.JvmStatic
import callback.RequestCallback
import unnamed.gone
import unnamed.visible
import unnamed.visibleOrGone

/**
 * 交易-下单确认框
 */
open class OrderCheckDialog : BaseAppCompatDialog() {
    private var counterId: String? = null//股票代码
    private var stockName: String? = null//股票名称
    private var dealType: String? = null//委托类型
    private var oldDealType: String? = null//历史订单委托类型
    private var orderAction = 0//交易方向
    private var quantity: String? = null//数量
    /**
     * Step size passed to OddQtyChecker.isOddQty to decide whether the quantity row gets the
     * odd-quantity tip; read from "quantity_step", so it is 0.0 if the key is absent.
     */
    private var quantityStep = 1.0
    private var triggerPrice: String? = null//触发价
    private var rth: String? = null  //交易时段
    private var price: String? = null//委托价
    private var priceAmount: String? = null//金额
    private var currency: String? = null//货币类型
    private var tradeCurrency: String? = null//股票币种
    private var financingInclude: String? = null
    /**
     * Sellable position compared against quantity in isPositionInsufficient; for US options a
     * value of 0 disables that check.
     */
    private var holdCanSellNum = 0.0//持仓可卖
    /**
     * Only the value 3 shows the tag on the direction row.
     */
    private var tag = 0
    /**
     * Defaults to true when the bundle lacks the key; false replaces all other price tips with the
     * bid-size tip.
     */
    private var priceBidSizeOk = true//检查价格与买一卖一的关系
    /**
     * Time-in-force code; 0 is the only value for which showNextDayValidity adds a next-day tip.
     */
    private var validity = 0//期限
    private var gtd: String? = null//日期
    /**
     * Passed to the price offset tip calculator only.
     */
    private var isLatency = false
    private var buyOnePrice: String? = null//买一价
    private var sellOnePrice: String? = null//卖一价
    private var lastDone: String? = null//最新价格
    private var upLimit: String? = null//涨停价
    private var lowLimit: String? = null//跌停价
    private var isModify = false//是否是修改订单
    private var isSupportRth = false//是否支持交易时段
    private var bidSizes: List<BidSize>? = null//买卖盘手数
    private var priceDiff: String? = null//价格偏移量
    private var tailingAmount: String? = null//跟踪金额
    private var tailingPercent: String? = null//跟踪比例
    /**
     * 0 hides the attached-order rows; 1 shows the profit row, 2 the loss row and 3 both.
     */
    private var additionOrderType = 0//附加委托
    private var additionProfitPrice: String? = null//附加止盈价格
    private var additionLossPrice: String? = null//附加止损价格
    private var additionTimeInForce = 0//附加单的有效期
    private var additionExpireTime: String? = null//附加单的到期时间
    private var profitTakerSubmitPrice: String? = null //为止盈单的提交价
    private var stopLossSubmitPrice: String? = null//止损单提交价
    private var activateOrderType: String? = null//激活订单类型
    private var activateRth: String? = null//激活时段
    private var operateDirection: String? = null//操作方向
    /**
     * Fallback used by getMaxBuyQty when the deal info gives no cash maximum for the current deal
     * type.
     */
    private var cashCanBuyCount: String? = null//现金最大可买
    /**
     * Read from "mBuyBackQty"; the order tip is considered only while this is zero or below.
     */
    private var buyBackQty: String? = null//已回补的数量
    private var preClose: String? = null//昨收价
    /**
     * Parcelable order entity that supplies the option strategy leg, buy limits, monitor price,
     * submitted price and trigger state.
     */
    private var dealInfo: DealInfoBean? = null//订单数据实体
    /**
     * String copy of every bundle entry, sent as parameters with the confirm tracking events.
     */
    private var argumentsMap: HashMap<String, String>? = null
    /**
     * Inflated layout root; every lateinit view below is looked up from it in initViews.
     */
    private lateinit var rootView: View
    /**
     * Starts hidden and becomes visible only after an order tip is added to it.
     */
    private lateinit var orderTipLayout: OrderTipLinearLayout
    private lateinit var marketOrderCheckClose: ImageView
    private lateinit var marketOrderCheckTitle: TextView
    private lateinit var marketOrderCheckSure: RoundButton
    private lateinit var marketTvStockName: TextView
    private lateinit var dealOptionInfo: OptionLegTopInfoView
    private lateinit var btAccountType: BottomTipTextView
    private lateinit var btMonitorCondition: BottomTipTextView
    private lateinit var btTvOrderConditionTypeNew: BottomTipTextView
    private lateinit var btTvOrderType: BottomTipTextView
    private lateinit var btTvDirection: BottomTipTextView
    private lateinit var btTvOldOrderType: BottomTipTextView
    private lateinit var btTvPriceEntrust: BottomTipTextView
    private lateinit var btTvPrice: BottomTipTextView
    private lateinit var btTvQuantity: BottomTipTextView
    private lateinit var btTvTriggerPrice: BottomTipTextView
    private lateinit var btTotalAmount: BottomTipTextView
    private lateinit var tvUkCurrencyTip: TextView
    private lateinit var btTvRth: BottomTipTextView
    private lateinit var btTvOrderEstimate: BottomTipTextView
    private lateinit var btTvPriceDiff: BottomTipTextView
    private lateinit var btTvOrderTriggerPrice: BottomTipTextView
    private lateinit var btTvOrderTrackType: BottomTipTextView
    private lateinit var btTvOrderTrackAmount: BottomTipTextView
    private lateinit var btAdditionProfit: BottomTipTextView
    private lateinit var btAdditionLoss: BottomTipTextView
    private lateinit var btTvAdditionOrderEstimate: BottomTipTextView
    private lateinit var btProfitTakerSubmitPrice: BottomTipTextView
    private lateinit var btStopLossSubmitPrice: BottomTipTextView
    private lateinit var btActivateOrderType: BottomTipTextView
    private lateinit var btActivateRth: BottomTipTextView
    private lateinit var llOptionLeg: LinearLayout
    private lateinit var btOptionMaxProfit: BottomTipTextView
    private lateinit var btOptionMaxProfitLossPoint: BottomTipTextView
    private lateinit var btOptionMaxLoss: BottomTipTextView
    /**
     * Row holding the "don't remind again" checkbox; its visibility also decides whether the
     * confirm click stores the double-check preference.
     */
    private lateinit var llCheckNoTip: LinearLayout
    private lateinit var cbNoRepeat: CheckBox
    private lateinit var btTriggeringCondition: BottomTipTextView

    /**
     * Runs before onActivityCreated, so every lateinit view exists by the time the bind methods
     * run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.market_dialog_order_check, container, false)
        initViews()
        return rootView
    }

    /**
     * Each lookup uses !!, so a layout that lacks any of these ids fails here with a
     * NullPointerException.
     */
    private fun initViews() {
        marketOrderCheckTitle = rootView.findViewById<TextView>(R.id.tv_market_order_check_title)!!
        marketOrderCheckClose = rootView.findViewById<ImageView>(R.id.market_order_check_close)!!
        orderTipLayout = rootView.findViewById<OrderTipLinearLayout>(R.id.ot_ll)!!
        marketTvStockName = rootView.findViewById<TextView>(R.id.market_tv_stock_name)!!
        dealOptionInfo = rootView.findViewById<OptionLegTopInfoView>(R.id.deal_option_info)!!
        btAccountType = rootView.findViewById<BottomTipTextView>(R.id.bt_account_type)!!
        btTvOrderConditionTypeNew = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_order_condition_type_new)!!
        btMonitorCondition = rootView.findViewById<BottomTipTextView>(R.id.bt_monitor_condition)!!
        btTriggeringCondition = rootView.findViewById<BottomTipTextView>(R.id.bt_triggering_condition)!!
        btTvOrderTriggerPrice = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_order_trigger_price)!!
        btTvOrderTrackType = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_order_track_type)!!
        btTvOrderTrackAmount = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_order_track_amount)!!
        btTvOrderType = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_order_type)!!
        btTvOldOrderType = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_old_order_type)!!
        btTvOrderEstimate = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_order_estimate)!!
        btTvRth = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_rth)!!
        btTvDirection = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_direction)!!
        btTvPriceEntrust = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_price_entrust)!!
        btTvPriceDiff = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_price_diff)!!
        btTvTriggerPrice = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_trigger_price)!!
        btTvPrice = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_price)!!
        btTvQuantity = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_quantity)!!
        llOptionLeg = rootView.findViewById<LinearLayout>(R.id.ll_option_leg)!!
        btOptionMaxProfit = rootView.findViewById<BottomTipTextView>(R.id.bt_option_max_profit)!!
        btOptionMaxProfitLossPoint = rootView.findViewById<BottomTipTextView>(R.id.bt_option_max_profit_loss_point)!!
        btOptionMaxLoss = rootView.findViewById<BottomTipTextView>(R.id.bt_option_max_loss)!!
        btTotalAmount = rootView.findViewById<BottomTipTextView>(R.id.bt_total_amount)!!
        btAdditionProfit = rootView.findViewById<BottomTipTextView>(R.id.bt_addition_profit)!!
        btAdditionLoss = rootView.findViewById<BottomTipTextView>(R.id.bt_addition_loss)!!
        btActivateOrderType = rootView.findViewById<BottomTipTextView>(R.id.bt_activate_order_type)!!
        btProfitTakerSubmitPrice = rootView.findViewById<BottomTipTextView>(R.id.bt_profit_taker_submit_price)!!
        btStopLossSubmitPrice = rootView.findViewById<BottomTipTextView>(R.id.bt_stop_loss_submit_price)!!
        btActivateRth = rootView.findViewById<BottomTipTextView>(R.id.bt_activate_rth)!!
        btTvAdditionOrderEstimate = rootView.findViewById<BottomTipTextView>(R.id.bt_tv_addition_order_estimate)!!
        tvUkCurrencyTip = rootView.findViewById<TextView>(R.id.tv_uk_currency_tip)!!
        marketOrderCheckSure = rootView.findViewById<RoundButton>(R.id.market_order_check_sure)!!
        llCheckNoTip = rootView.findViewById<LinearLayout>(R.id.ll_check_no_tip)!!
        cbNoRepeat = rootView.findViewById<CheckBox>(R.id.cb_no_repeat)!!
    }

    /**
     * All setup happens here rather than in onCreateView, after the views are bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any exception aborts the remaining steps and is only printed, leaving the dialog partly
        // filled.
        try {
            // Hides the trigger and tracking rows by default; bindOrderDetails turns one group
            // back on for LIT/MIT or monitor-price deal types.
            setTriggerEntrustVisible(false)
            setTrackingVisible(false)
            // Must run first: it assigns accountService, and the color and click binding
            // dereference that lateinit field.
            parseArguments()
            // Buy (orderAction 1) uses the buy color and button background; every other action
            // uses the sell ones.
            updateColors()
            bindTitleAndButton()
            bindAccountType()
            bindStockName()
            bindOrderDetails()
            bindClickListeners()
            showNextDayValidity()
            bindOptionProfitLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Labels the row with the name of the account currently selected in CapitalAccountManager, not
     * one passed in the arguments.
     */
    private fun bindAccountType() {
        val account = CapitalAccountManager.getInstance().getCurrentAccount()
        val accountName = CommonConst.getAccountName(account)
        btAccountType.setContent(accountName)
    }

    /**
     * An option strategy leg replaces the plain stock name with the leg header view; the two views
     * are never shown together.
     */
    private fun bindStockName() {
        if (dealInfo?.optionStrategyLeg != null) {
            marketTvStockName.visibility = View.GONE
            dealOptionInfo.visibility = View.VISIBLE
            dealOptionInfo.setData(dealInfo?.optionStrategyLeg)
        } else {
            marketTvStockName.visibility = View.VISIBLE
            marketTvStockName.text = QuoteUtils.getStockDisplayName(counterId,stockName)
            dealOptionInfo.visibility = View.GONE
        }
    }

    /**
     * In modify mode the title and button ignore direction; otherwise orderAction 1 gives the buy
     * texts and every other value the sell texts, with the action word filled into the button
     * format string.
     */
    private fun bindTitleAndButton() {
        if (isModify){
            marketOrderCheckTitle.text = AppContextHolder.getContext().getString(R.string.modify_order_detail)
            marketOrderCheckSure.text = AppContextHolder.getContext().getString(R.string.market_confirm_modify)
        } else{
            marketOrderCheckTitle.text = AppContextHolder.getContext().getString(if (orderAction == 1) R.string.buy_order_detail else R.string.sell_order_detail)
            var format = AppContextHolder.getContext().getString(R.string.market_affirm_buy_sale)
            if (orderAction == 1) {
                format = String.format(format, AppContextHolder.getContext().getString(R.string.market_buy_in))
            } else {
                format = String.format(format, AppContextHolder.getContext().getString(R.string.market_sale_out))
            }
            marketOrderCheckSure.text = format
        }
    }

    /**
     * Fills most rows from the parsed fields. It works in this order: old type, direction,
     * condition-specific rows, price and tips, trigger price, validity, order tip, quantity and
     * amount, then rth, no-tip row, attached orders, trigger condition and monitor price.
     */
    private fun bindOrderDetails() {
        // The struck-through old deal type appears only when both types are present and differ,
        // for example oldDealType "LO" and dealType "ELO".
        if (TextUtils.isEmpty(oldDealType) || TextUtils.isEmpty(dealType) || dealType == oldDealType) {
            btTvOldOrderType.visibility = View.GONE
        } else {
            btTvOldOrderType.visibility = View.VISIBLE
            // Resets bold and color before adding STRIKE_THRU_TEXT_FLAG with a bitwise or, so
            // other paint flags are kept.
            btTvOldOrderType.contentTextView.setTypeface(null, Typeface.NORMAL)
            btTvOldOrderType.setContentColor(R.color.text_color_2)
            btTvOldOrderType.contentTextView.paintFlags =
                btTvOldOrderType.contentTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            btTvOldOrderType.content =
                AppContextHolder.getContext()
                    .getString(DealTypeChecker.getActionDealTypeTextRes(oldDealType, orderAction.toString()))
        }
        // Actions 2 and 5 both read as sell; any other value besides 1 leaves the direction text
        // as inflated.
        if (orderAction == 1) {
            btTvDirection.content = AppContextHolder.getContext().getString(R.string.market_buy_in)
        } else if (orderAction == 2 || orderAction == 5) {
            btTvDirection.content = AppContextHolder.getContext().getString(R.string.market_sale_out)
        }
        // Condition order types use the new condition-type row with an action-specific label, and
        // hide the plain order-type row.
        if (DealVisibilityUtils.isConditionOrderType(dealType ?: "")) {
            btTvOrderConditionTypeNew.visible()
            gone(btTvOrderType)
            btTvOrderConditionTypeNew.content =
                AppContextHolder.getContext().getString(DealTypeChecker.getActionDealTypeTextRes(dealType, orderAction.toString()))
            // LIT and MIT show trigger and entrusted price instead of the plain price row.
            if (dealType == "LIT" || dealType == "MIT") {
                setTriggerEntrustVisible(true)
                setTrackingVisible(false)
                gone(btTvPrice)
                btTvOrderTriggerPrice.content = triggerPrice
                btTvPriceEntrust.content = DealVisibilityUtils.formatPrice(dealType, price)
            } else if (SessionUtils.isMonitorPriceType(dealType)) {
                setTrackingVisible(true)
                setTriggerEntrustVisible(false)
                gone(btTotalAmount, btTvPrice)
                if (2 == orderAction) {
                    if (!TextUtils.isEmpty(tailingAmount)) {
                        btTvOrderTrackType.content = AppContextHolder.getContext().getString(R.string.market_down_amount)
                        btTvOrderTrackAmount.title =
                            AppContextHolder.getContext().getString(R.string.market_follow_tailing_down_amount)
                    } else if (!TextUtils.isEmpty(tailingPercent)) {
                        btTvOrderTrackType.content = AppContextHolder.getContext().getString(R.string.market_down_ratio)
                        btTvOrderTrackAmount.title =
                            AppContextHolder.getContext().getString(R.string.market_follow_tailing_down_ratio)
                    }
                } else {
                    if (!TextUtils.isEmpty(tailingAmount)) {
                        btTvOrderTrackType.content = AppContextHolder.getContext().getString(R.string.market_rise_amount)
                        btTvOrderTrackAmount.title =
                            AppContextHolder.getContext().getString(R.string.market_follow_tailing_rise_amount)
                    } else if (!TextUtils.isEmpty(tailingPercent)) {
                        btTvOrderTrackType.content = AppContextHolder.getContext().getString(R.string.market_rise_ratio)
                        btTvOrderTrackAmount.title =
                            AppContextHolder.getContext().getString(R.string.market_follow_tailing_rise_ratio)
                    }
                }
                // tailingAmount wins when both are set; a percent of "5" is shown as "5%".
                if (!TextUtils.isEmpty(tailingAmount)) {
                    btTvOrderTrackAmount.content = tailingAmount
                } else if (!TextUtils.isEmpty(tailingPercent)) {
                    btTvOrderTrackAmount.content = tailingPercent + "%"
                }
                btTvPriceDiff.content =
                    DealVisibilityUtils.formatPriceDiff(priceDiff, dealInfo?.limit_depth_level, orderAction)
            } else {
                setTriggerEntrustVisible(false)
                setTrackingVisible(false)
            }
        } else {
            btTvOrderType.content = AppContextHolder.getContext().getString(DealTypeChecker.getDealTypeTextRes(dealType))
        }
        // Set for every deal type, even when a branch above hid this row.
        btTvPrice.content = DealVisibilityUtils.formatPrice(dealType, price)
        // Tip priority: a failed bid-size check shows only its own tip. Otherwise the price offset
        // tip wins, and the bid-size tip is used only when there is no offset tip and the session
        // is not overnight.
        if (!priceBidSizeOk) {
            btTvPrice.setTip(
                AppContextHolder.getContext()
                    .getString(R.string.market_bid_size_tip2)
            )
        } else {
            val priceTipsHint = OddQtyChecker.OrderTipCalculator.getPriceOffsetTip(
                counterId, orderAction, buyOnePrice,
                sellOnePrice, lastDone, price, bidSizes, upLimit, lowLimit, isLatency, dealType
            )
            val priceTipsBidSize =
                OddQtyChecker.getBidSizeTip(counterId, bidSizes, orderAction, buyOnePrice, sellOnePrice, lastDone, price, dealType)
            if (!TextUtils.isEmpty(priceTipsHint)) {
                btTvPrice.setTip(priceTipsHint)
            } else if (!TextUtils.isEmpty(priceTipsBidSize) && !CommonConst.RTH_OVERNIGHT.equals(rth, true)) {
                btTvPrice.setTip(priceTipsBidSize)
            }
        }
        // Only SLO orders show the separate trigger price row; the comparison ignores case.
        if (dealType.equals("SLO", true)) {
            btTvTriggerPrice.visibility = View.VISIBLE
            btTvTriggerPrice.setContent(triggerPrice.toString())
        } else {
            btTvTriggerPrice.visibility = View.GONE
        }
        btTvOrderEstimate.content = SessionUtils.getTimeInForceText(validity, counterId, gtd)
        // The buy-limit tip is built only when no quantity has been bought back and a maximum buy
        // quantity is known from getMaxBuyQty.
        if (NumberUtils2.toBigDecimal(buyBackQty).compareTo(BigDecimal.ZERO) <= 0 && !TextUtils.isEmpty(
                getMaxBuyQty()
            )
        ) {
            val capitalAccountCurrency = AppContext.getInstance().getAccountCurrency(tradeCurrency)
            val currencyCheck = tradeCurrency
            // Prefers the account currency mapped from the trade currency and falls back to
            // tradeCurrency when that mapping is empty.
            val currencyNew = if (StringUtils.isEmpty(capitalAccountCurrency)) currencyCheck else capitalAccountCurrency
            //用来当股币和账户币币别不是同一种时，进行转换
            val orderTip = OddQtyChecker.getOrderTip(getDealViewModel()?.isOptionStrategy() == true, orderAction, quantity, getMaxBuyQty(), currencyNew)
            if (!StringUtils.isEmpty(orderTip)) {
                orderTipLayout.addTip(orderTip)
                orderTipLayout.visibility = View.VISIBLE
            }
        }
        // Both run before the estimate check below, which then blanks the quantity and amount rows
        // when the amount is being estimated.
        bindQuantity()
        bindTotalAmount()
        if (isEstimating()) {
            InputEmptyUtils.showEmpty(btTvQuantity, btTotalAmount)
        }
        // The UK currency tip is only ever shown here, never hidden, so it stays at its layout
        // default for other instruments.
        if (QuoteUtils.isUkOption(counterId, currency, tradeCurrency)) {
            tvUkCurrencyTip.visibility = View.VISIBLE
        }
        btTvDirection.setTagVisible(if (3 == tag) View.VISIBLE else View.GONE)
        val isOvernight = CommonConst.RTH_OVERNIGHT.equals(rth, true)
        // The rth row needs all five conditions: a non-default channel, a non-overnight session, a
        // US stock, rth support and no strategy leg.
        if (!CapitalAccountManager.getInstance().isDefaultChannel() && !isOvernight &&
            QuoteUtils.isUsStock(counterId) && isSupportRth && dealInfo?.optionStrategyLeg == null
        ) {
            btTvRth.visibility = View.VISIBLE
            btTvRth.content = SessionUtils.getRthDisplayText(rth)
        } else {
            btTvRth.visibility = View.GONE
        }
        // The "don't remind again" row follows NightGuideManager's stored flag; onConfirmed clears
        // that flag.
        val isCheck = NightGuideManager.isShowNoTip()
        if (isCheck) {
            llCheckNoTip.visibility = View.VISIBLE
        } else {
            llCheckNoTip.visibility = View.GONE
        }
        // Both price rows are hidden first, then only the ones matching additionOrderType are
        // shown. A null price leaves the row's previous text in place.
        if (additionOrderType != 0) {
            btTvAdditionOrderEstimate.visible()
            gone(btAdditionProfit, btAdditionLoss)
            if (3 == additionOrderType || 1 == additionOrderType) {
                btAdditionProfit.visibility = View.VISIBLE
                if (additionProfitPrice != null) {
                    btAdditionProfit.content = additionProfitPrice
                }
            }
            if (3 == additionOrderType || 2 == additionOrderType) {
                btAdditionLoss.visibility = View.VISIBLE
                if (additionLossPrice != null) {
                    btAdditionLoss.content = additionLossPrice
                }
            }
            btTvAdditionOrderEstimate.content = SessionUtils.getTimeInForceText(additionTimeInForce, counterId, additionExpireTime)
            // The submit-price and activation rows are each shown only when their value is
            // non-empty and hidden otherwise.
            if (!TextUtils.isEmpty(profitTakerSubmitPrice)) {
                btProfitTakerSubmitPrice.visible()
                btProfitTakerSubmitPrice.content = profitTakerSubmitPrice.toString()
            } else {
                gone(btProfitTakerSubmitPrice)
            }
            if (!TextUtils.isEmpty(stopLossSubmitPrice)) {
                btStopLossSubmitPrice.visible()
                btStopLossSubmitPrice.content = stopLossSubmitPrice.toString()
            } else {
                gone(btStopLossSubmitPrice)
            }
            if (!TextUtils.isEmpty(activateOrderType)) {
                btActivateOrderType.visible()
                btActivateOrderType.content = getString(DealTypeChecker.getDealTypeTextRes(activateOrderType))
            } else {
                gone(btActivateOrderType)
            }
            if (!TextUtils.isEmpty(activateRth)) {
                btActivateRth.visible()
                btActivateRth.content = SessionUtils.getRthDisplayText(activateRth)
            } else {
                gone(btActivateRth)
            }
        } else {
            // With no attached order, the submit-price and activation rows are left at their
            // layout visibility.
            gone(btAdditionProfit, btAdditionLoss, btTvAdditionOrderEstimate)
        }
        // May return early, and only ever shows the trigger condition row, never hides it.
        bindTriggeringCondition()
        // The monitor condition row needs both a monitor price from dealInfo and a monitor-price
        // deal type.
        if (!TextUtils.isEmpty(dealInfo?.monitorPrice) && SessionUtils.isMonitorPriceType(dealType)) {
            btMonitorCondition.visibility = View.VISIBLE
            btMonitorCondition.content = dealInfo?.monitorPrice
        } else {
            btMonitorCondition.visibility = View.GONE
        }
    }

    /**
     * Options show the quantity inside the option-unit string; other instruments show the
     * formatted number alone.
     */
    private fun bindQuantity() {
        val isOption: Boolean = QuoteUtils.isOption(counterId)
        if (isOption) {
            btTvQuantity.content = AppContextHolder.getContext().getString(R.string.market_option_unit,
                FormatUtils.formatQuantity(quantity))
        } else {
            btTvQuantity.content = FormatUtils.formatQuantity(quantity)
        }
        // The odd-quantity tip is set first; the position tip for sells is set after it on the
        // same row.
        if (OddQtyChecker.isOddQty(quantity, dealType, quantityStep)) {
            btTvQuantity.setTip(AppContextHolder.getContext()
                .getString(R.string.market_need_show_odd_qty))
        }
        // isPositionInsufficient itself returns false for any action other than 2, so action 5
        // never gets this tip.
        if (orderAction == 2 || orderAction == 5) {
            if (isPositionInsufficient()) {
                btTvQuantity.setTip(AppContextHolder.getContext().getString(R.string.market_hold_insufficient))
            }
        }
        // The title switches to the estimated-quantity wording while the amount is being
        // estimated.
        if (isEstimating()) {
            btTvQuantity.setTitle(R.string.trade_est_qty)
        } else {
            btTvQuantity.setTitle(R.string.market_quantity)
        }
    }

    /**
     * Skips the trigger condition when modifying an already-triggered order, and whenever dealInfo
     * marks an attached-order modification.
     */
    private fun bindTriggeringCondition() {
        if (isModify && dealInfo != null && dealInfo!!.isTriggered) {
            return
        }
        if (dealInfo != null && dealInfo!!.isModifyAddition) {
            return
        }
        // 展示触发条件
        val strCondition = DealVisibilityUtils.getTriggerCondition(
            dealType, orderAction, lastDone, triggerPrice,
            tailingAmount, tailingPercent, tradeCurrency, dealInfo?.trigger_count
        )
        // An empty condition text leaves the row at its layout visibility.
        if (!TextUtils.isEmpty(strCondition)) {
            btTriggeringCondition.content = strCondition
            btTriggeringCondition.visibleOrGone(true)
        }
    }

    /**
     * True only when the view model's input-amount LiveData holds true; a missing view model or a
     * null value gives false.
     */
    private fun isEstimating(): Boolean {
        val isRestoring = getDealViewModel()?.getInputAmountLiveData()?.value == true
        return isRestoring
    }

    /**
     * Chooses the total-amount title and tag, then shows tradeCurrency followed by a space and the
     * formatted amount.
     */
    private fun bindTotalAmount() {
        val isRestoring = isEstimating()
        val isOption: Boolean = getDealViewModel()?.isOptionStrategy() == true
        // For a strategy, income means the leg is marked incomeable. For anything else it means
        // orderAction is 2.
        var isIncomeOption = false
        if (isOption) {
            getDealViewModel()?.getDealInfoBean()?.let {
                isIncomeOption = it.optionStrategyLeg?.incomeable == true
            }
        } else {
            isIncomeOption = orderAction == 2
        }
        // The submitted price from dealInfo is used only while estimating; when present it takes
        // precedence over the option branch and sets the plain amount title.
        val submittedPrice = if (isRestoring) dealInfo?.submitted_price else null
        val isJPCurrency = QuoteUtils.isOption(counterId)
        val priceAmount = if (submittedPrice != null){
            btTotalAmount.setTitle(R.string.market_amount)
            submittedPrice
        }
        else if (isOption || isJPCurrency) {
            // Option strategies and single options show the income/pay tag. The tag is driven by
            // the view model's order action when one is available and by orderAction otherwise.
            btTotalAmount.setTagVisible(View.VISIBLE)
            IncomeTagUtils.setTagAndHideByHigherLevel(btTotalAmount.tagView, isIncomeOption,
                getDealViewModel()?.getDealInfoBean()?.orderAction ?: orderAction)
            if (isIncomeOption) {
                btTotalAmount.setTitle(R.string.estimate_option_total_amount_income)
            } else {
                btTotalAmount.setTitle(R.string.estimate_option_total_amount_pay)
            }
            this.priceAmount
        }else{
            btTotalAmount.setTitle(R.string.market_fund_estimate_money)
            this.priceAmount
        }
        // For UK options the raw priceAmount field is multiplied by 100, for example "12.5"
        // becomes 1250 before formatting. Other instruments use the amount chosen above.
        var price = if (QuoteUtils.isUkOption(counterId, currency, tradeCurrency)){
            // 是英股期权，需要*100
            NumberUtils.multiply(this.priceAmount, "100").toString()
        }else{
            priceAmount
        }
        price = String.format("%s %s", tradeCurrency, FormatUtils.formatAmount(price))
        btTotalAmount.content = price
    }

    /**
     * Colors come from accountService, so this must run after parseArguments has assigned it.
     */
    private fun updateColors() {
        if (orderAction == 1) {
            btTvDirection.setContentColor(accountService.getBuyColor())
            btTotalAmount.setContentColor(accountService.getBuyColor())
            marketOrderCheckSure.setBgColorRes(accountService.getBuyBgRes())
        } else {
            btTvDirection.setContentColor(accountService.getSellColor())
            btTotalAmount.setContentColor(accountService.getSellColor())
            marketOrderCheckSure.setBgColorRes(accountService.getSellBgRes())
        }
    }

    /**
     * 卖出数量是否超过持仓可卖数量
     */
    private fun isPositionInsufficient(): Boolean {
        // Only action 2 is checked; every other action returns false.
        if (orderAction != 2) {
            return false
        }
        // US options flag a shortfall only when a positive sellable count exists. For example,
        // holdCanSellNum 0 with quantity 5 gives false.
        val isUSOption = DealCalcHelper.isUSOption(counterId, dealType)
        if (isUSOption) {
            return holdCanSellNum > 0 && NumberUtils2.toDouble(quantity) > holdCanSellNum
        }
        // Other options skip the check entirely.
        val isOption = QuoteUtils.isOption(counterId)
        if (isOption) {//期权不检测
            return false
        }
        // For stocks, a zero sellable count flags any positive quantity. For example,
        // holdCanSellNum 0 and quantity "100" gives true.
        return NumberUtils2.toDouble(quantity) > holdCanSellNum
    }

    /**
     * Close dismisses and sends a tracking click for the buy or sell screen. Confirm may store the
     * double-check preference, dismisses, and then either asks again or submits.
     */
    private fun bindClickListeners() {
        marketOrderCheckClose.setOnClickListener {
            dismiss()
            if (orderAction == 1) {
                LbTrackerManager.trackClick("70002", 1, counterId)
            }else {
                LbTrackerManager.trackClick("70004", 1, counterId)
            }
        }
        marketOrderCheckSure.setOnClickListener {
            // The preference is written only when the checkbox row is visible, and is stored as
            // the inverse of the checkbox, so a checked box turns the double check off.
            if (llCheckNoTip.visibility == View.VISIBLE) {
                accountService.setTradeDoubleCheck(!cbNoRepeat.isChecked)
            }
            // The dialog is dismissed before the shortfall dialog appears, so cancelling that
            // second dialog does not return here.
            dismiss()
            if (isPositionInsufficient()) {
                val dialog = CommonDialog.newConfirmInstance(
                    R.string.market_set_notice,
                    R.string.market_sell_position_insufficient_tip, false
                )
                // Continue submits through onConfirmed and then closes the shortfall dialog;
                // cancel only closes it.
                dialog.setRightBtn(R.string.comm_continue) {
                    onConfirmed()
                    dialog.dismiss()
                }
                dialog.setDismissLeftBtn(R.string.comm_cancel)
                dialog.setBtnStyle(1)
                dialog.show(requireActivity().supportFragmentManager)
            } else {
                onConfirmed()
            }
        }
        // Tapping anywhere on the row toggles the checkbox.
        llCheckNoTip.setOnClickListener {
            cbNoRepeat.isChecked = !cbNoRepeat.isChecked
        }
    }

    /**
     * Receives the submit callback; with no listener set, confirming still sends tracking and
     * clears the no-tip flag but submits nothing.
     */
    private var listener: OrderSubmitListener? = null

    fun setListener(listener: OrderSubmitListener) {
        this.listener = listener
    }

    /**
     * Submits first, then clears the no-tip flag and sends one tracking event. Modify mode takes
     * precedence over the buy/sell choice, and the event carries the copied arguments.
     */
    private fun onConfirmed() {
        listener?.onSubmit()
        NightGuideManager.setShowNoTip(false)
        if (isModify) {
            LbTrackerManager.trackClickWithParams("70022", 3, counterId, argumentsMap)
        } else if (orderAction == 1) {
            LbTrackerManager.trackClickWithParams("70002", 2, counterId, argumentsMap)
        } else {
            LbTrackerManager.trackClickWithParams("70004", 2, counterId, argumentsMap)
        }
    }

    /**
     * Returns the activity-scoped StockDealViewModel, the same instance other components of that
     * activity get. It returns null when the dialog has no context or the context is not a
     * FragmentActivity.
     */
    private fun getDealViewModel(): StockDealViewModel? {
        return getContext()?.let { myContext ->
            if (myContext !is FragmentActivity) {
                return null
            }
            ViewModelProvider(myContext).get(StockDealViewModel::class.java)
        }
    }

    /**
     * Public so it can be called directly, but it must run before any bind method because every
     * field and accountService are set here. Without arguments only accountService is assigned.
     */
    fun parseArguments() {
        accountService = ServiceRouter.accountService()
        arguments?.let {
            counterId = it.getString("counterId")
            stockName = it.getString("stockName")
            dealType = it.getString("dealType")
            oldDealType = it.getString("oldDealType")
            orderAction = it.getInt("orderAction")
            quantity = it.getString("quantity")
            quantityStep = it.getDouble("quantity_step")
            triggerPrice = it.getString("triggerPrice")
            price = it.getString("price")
            priceAmount = it.getString("priceAmount")
            currency = it.getString("currency")
            tradeCurrency = it.getString("trade_currency")
            financingInclude = it.getString("financingInclude")
            holdCanSellNum = it.getDouble("holdCanSellNum")
            tag = it.getInt("tag")
            rth = it.getString("rth")
            // priceBidSizeOk defaults to true and validity to 0 when missing; other primitives
            // fall back to Bundle's defaults of 0 or false.
            priceBidSizeOk = it.getBoolean("priceBidSizeOk", true)
            validity = it.getInt("validity", 0)
            gtd = it.getString("gtd")
            buyOnePrice = it.getString("buyOnePrice")
            sellOnePrice = it.getString("sellOnePrice")
            lastDone = it.getString("lastDone")
            upLimit = it.getString("upLimit")
            lowLimit = it.getString("lowLimit")
            isLatency = it.getBoolean("isLatency")
            isModify = it.getBoolean("isModify")
            isSupportRth = it.getBoolean("isSupportRth")
            bidSizes = it.getParcelableArrayList("bidSizes")
            priceDiff = it.getString("priceDiff")
            tailingAmount = it.getString("tailing_amount")
            tailingPercent = it.getString("tailing_percent")
            additionOrderType = it.getInt("additionOrderType")
            additionProfitPrice = it.getString("additionProfitPrice")
            additionLossPrice = it.getString("additionLossPrice")
            additionTimeInForce = it.getInt("additionTimeInForce")
            additionExpireTime = it.getString("additionExpireTime")
            operateDirection = it.getString("operateDirection")
            cashCanBuyCount = it.getString("cashCanBuyCount")
            buyBackQty = it.getString("mBuyBackQty")
            preClose = it.getString("mPreClose")
            profitTakerSubmitPrice = it.getString("profit_taker_submit_price")
            stopLossSubmitPrice = it.getString("stop_loss_submit_price")
            activateOrderType = it.getString("activate_order_type")
            activateRth = it.getString("activate_rth")
            dealInfo = it.getParcelable("deal_info_bean")
            // Every key is copied with toString(), so a null bundle value becomes the text "null".
            argumentsMap = HashMap()
            argumentsMap?.let { map->
                // 把bundle所有属性拷贝到map
                for (key in it.keySet()) {
                    map[key] = it[key].toString()
                }
            }
        }
    }

    /**
     * Toggles the trigger price and entrusted price rows together.
     */
    fun setTriggerEntrustVisible(vis: Boolean) {
        btTvOrderTriggerPrice.visibleOrGone(vis)
        btTvPriceEntrust.visibleOrGone(vis)
    }

    /**
     * Toggles the track type, track amount and price diff rows together.
     */
    fun setTrackingVisible(vis: Boolean) {
        btTvOrderTrackType.visibleOrGone(vis)
        btTvOrderTrackAmount.visibleOrGone(vis)
        btTvPriceDiff.visibleOrGone(vis)
    }

    /**
     * Prefers the cash maximum from dealInfo's buy limit for the current deal type. An empty or
     * missing value falls back to cashCanBuyCount, which may itself be null.
     */
    fun getMaxBuyQty():String?{
        val cashMaxQty = dealInfo?.buyLimit?.getCashMaxQty(dealType)
        if (!TextUtils.isEmpty(cashMaxQty)) {
            return cashMaxQty
        }
        return cashCanBuyCount
    }

    /**
     * 立即查询交易日
     */
    private fun showNextDayValidity(){
        // Only validity 0 is checked; any other code keeps the estimate row without a next-day
        // tip.
        if (validity != 0) {
            return
        }
        // Overnight sessions get a fixed tip and never make the request.
        if (CommonConst.RTH_OVERNIGHT.equals(rth, true)) {
            btTvOrderEstimate.setTip(getString(R.string.trade_valid_until_over_night))
            return
        }
        // The result arrives asynchronously after the dialog is shown; failures are ignored and
        // leave no tip.
        OrderApi.getInstance().queryNextDay(counterId)
            .enqueue(object : RequestCallback<OrderNextDay>() {

                override fun onReqSuccess(result: OrderNextDay?) {
                    // The dialog may have been dismissed before the reply, so views are touched
                    // only while the fragment is still added.
                    if (!isAdded) return
                    val isOvernight = CommonConst.RTH_OVERNIGHT.equals(rth, true)
                    val isDefaultChannel = CapitalAccountManager.getInstance().isDefaultChannel()
                    // With a non-default channel and RTH_ALL the tip follows is_next_day_after;
                    // every other case uses is_next_day.
                    if (!isDefaultChannel && !isOvernight && CommonConst.RTH_ALL.equals(
                            rth,
                            true
                        )
                    ) {
                        if (result?.is_next_day_after() == true) {
                            btTvOrderEstimate.setTip(getString(R.string.next_day_validity))
                        }
                    }else{
                        if (result?.is_next_day() == true) {
                            btTvOrderEstimate.setTip(getString(R.string.next_day_validity))
                        }
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {}
            })
    }

    /**
     * Shows the option leg block only for strategies and fills it from the view model's current
     * profit/loss value. If that value is null, all three rows receive null content.
     */
    fun bindOptionProfitLoss(){
        val isOption: Boolean = getDealViewModel()?.isOptionStrategy() == true
        if (isOption) {
            llOptionLeg.visibility = View.VISIBLE
            btOptionMaxProfit.setContentColor(accountService.getBuyColor())
            btOptionMaxLoss.setContentColor(accountService.getSellColor())
            // Max profit uses the buy color and max loss the sell color, as set just above.
            btOptionMaxProfit.content = getDealViewModel()?.getOptionProfitLoss()?.value?.showMaxProfitStr
            btOptionMaxProfitLossPoint.content =
                getDealViewModel()?.getOptionProfitLoss()?.value?.profitLossPointPointPart
            btOptionMaxLoss.content = getDealViewModel()?.getOptionProfitLoss()?.value?.showMaxLossStr
        }else{
            llOptionLeg.visibility = View.GONE
        }
    }

    /**
     * Implemented by the caller and registered with setListener before the dialog is shown.
     */
    interface OrderSubmitListener {
        fun onSubmit()
    }

    companion object {
        /**
         * The bundle must carry the keys read in parseArguments; missing keys leave those fields
         * at their defaults.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle): OrderCheckDialog {
            val dlg = OrderCheckDialog()
            dlg.arguments = bundle
            return dlg
        }
    }

    /**
     * Assigned in parseArguments from ServiceRouter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountService: AccountService
}
